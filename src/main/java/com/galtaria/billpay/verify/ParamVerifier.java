/*
 * Checks a payment request map for non-empty required values and per-field length limits,
 * returning a message for the first failed check or an empty string when all pass. Checks run in a
 * fixed order and stop at the first failure.
 */
package com.galtaria.billpay.verify;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class ParamVerifier {
	/**
	 * GAMENAME and KEY are checked only for being non-empty; the other keys also have length
	 * limits below.
	 */
	private static final String[] requiredKeys = {"MERCHANTID", "ORDERAMOUNT", "GOODSCODE", "PAYTYPE", "GOODSNUM", "ATTACH", "GAMENAME", "KEY"};
	
	/**
	 * 验证参数值长度
	 * <p>
	 * @param srcMap 业务业务实际请求参数值
	 * @return 错误信息，校验通过时为空字符串
	 */
	public static String validateParams(Map<String, String> srcMap) {
		/* 初始方法返回值 */
		String verifyResult = "";
		
		/* 抽取业务请求参数值 */
		String merchantId = srcMap.get("MERCHANTID");
		String orderAmount = srcMap.get("ORDERAMOUNT");
		String payType = srcMap.get("PAYTYPE");
		String goodsCode = srcMap.get("GOODSCODE");
		String goodsNum = srcMap.get("GOODSNUM");
		String attach = srcMap.get("ATTACH");
		
		/* 校验如传的参数值是否为空 */
		String pp = null;
		// Runs before the length checks, so every field read above is non-null when its length is
		// taken.
		for(String param : requiredKeys){
			pp = srcMap.get(param);
			if(TextUtils.isEmpty(pp)){
				verifyResult = param + "值不可以为空";
				return verifyResult;
			}
		}
		
		/* 商户号不超过17位 */
		if (merchantId.length() > 17) {
			verifyResult = String.format("%s长度超过%s", merchantId, 17);
			return verifyResult;
		}
		
		/* 金额4位，超过4位则返回失败 */
		if (orderAmount.length() > 4) {
			verifyResult = String.format("%s长度超过%s", orderAmount, 4);
			return verifyResult;
		}
		
		/* 支付方式不超过1位 */
		if (payType.length() > 1) {
			verifyResult = String.format("%s长度超过%s", payType, 1);
			return verifyResult;
		}
		
		/* 商品代码为6位(包含6) */
		int gcLength = 0;
		try {
			// Re-decoding the GB2312 bytes as ISO-8859-1 maps each byte to one char, so length is
			// the byte count: three Chinese characters give 6 and pass, four give 8 and fail.
			gcLength = new String(goodsCode.getBytes("gb2312"), "iso-8859-1").length();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "未知错误";
		}
		if (gcLength > 6) {
			verifyResult = String.format("%s长度超过%s", goodsCode, 6);
			return verifyResult;
		}
		
		/* 数量3位(包含3) */
		if (goodsNum.length() > 3) {
			verifyResult = String.format("%s长度超过%s", goodsNum, 3);
			return verifyResult;
		}
		
		/* 附加信息不超过15字节 */
		int attachLength = 0;
		// An encoding failure here leaves the length at 0, so the attach check then passes.
		try {
			attachLength = new String(attach.getBytes("gb2312"), "iso-8859-1").length();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (attachLength > 15) {
			verifyResult = String.format("%s长度超过%s", attach, 15);
			return verifyResult;
		}
		
		return verifyResult;
	}
}
