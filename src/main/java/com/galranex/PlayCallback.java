package com.galranex;

/**
 * 播放完成回调接口
 * <p>
 */
public interface PlayCallback {
	/**
	 * 播放完成
	 * <p>
	 * @param filePath
	 */
	public void finish(String filePath);
}
