package com.galtaria.billpay.tools;

import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制，UTF-8）
 * <p>
 */
public final class Md5Util
{
    public static String md5(String text) throws Exception
    {
	byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
	StringBuilder sb = new StringBuilder();
	for (byte b : digest)
	{
	    sb.append(String.format("%02x", b & 0xff));
	}
	return sb.toString();
    }
}
