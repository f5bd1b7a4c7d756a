package com.galtaria.billpay.tools;

/**
 * 短信协议的加密：RC4 流密码（密钥 1~256 字节），密文以大写十六进制字符串返回
 * <p>
 */
public class CryptoOper
{
    public String EncryptData(byte[] data, int dataLen, byte[] key, int keyLen)
    {
	int[] s = new int[256];
	for (int i = 0; i < 256; i++)
	{
	    s[i] = i;
	}
	for (int i = 0, j = 0; i < 256; i++)
	{
	    j = (j + s[i] + (key[i % keyLen] & 0xff)) & 0xff;
	    int t = s[i];
	    s[i] = s[j];
	    s[j] = t;
	}
	StringBuilder sb = new StringBuilder();
	for (int n = 0, i = 0, j = 0; n < dataLen; n++)
	{
	    i = (i + 1) & 0xff;
	    j = (j + s[i]) & 0xff;
	    int t = s[i];
	    s[i] = s[j];
	    s[j] = t;
	    sb.append(String.format("%02X", (data[n] ^ s[(s[i] + s[j]) & 0xff]) & 0xff));
	}
	return sb.toString();
    }
}
