package com.galtaria.billpay.log;

/**
 * 日志记录
 * <p>
 */
public final class BillPayLog {
	/* 日志的Tag显示名称 */
	private static String tag = "BILLPAY";

	/* 开关标记*/
	private static boolean enabled = false;

	/**
	 * 日志发布
	 * <p>
	 * @param message
	 */
	public static void log(String message) {
	}

	/**
	 * 日志发布
	 * <p>
	 * @param tag
	 * @param message
	 */
	public static void log(String tag, String message) {
	}
}
