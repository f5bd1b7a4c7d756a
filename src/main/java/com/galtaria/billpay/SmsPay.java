/*
 * Payment task that charges by sending one SMS. pay stores the callback. run2 joins the order
 * fields, verify code and a digest fragment into one string. It encrypts that string with
 * CryptoOper under a key derived from the IMSI and device model, hashes the result, and sends
 * "ZDZF&imsi&model&hash" to 11888, with smsReceiver waiting for the send result. close removes the
 * timeout task and reports a cancel.
 */
package com.galtaria.billpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galtaria.billpay.base.PayTask;
import com.galtaria.billpay.create.ResourceHelper;
import com.galtaria.billpay.listener.PayCallback;
import com.galtaria.billpay.listener.SmsObserver;
import com.galtaria.billpay.log.BillPayLog;
import com.galtaria.billpay.sms.SmsSender;
import com.galtaria.billpay.tools.CryptoOper;
import com.galtaria.billpay.tools.Md5Util;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 短信支付方式
 * 
 */
public final class SmsPay extends PayTask
{
    private PayCallback payCallback;
    private Handler mHandler = new Handler();
    /**
     * Reports timeout code 107 when run; close removes it.
     */
    private Runnable timeoutTask;

    private ContentResolver resolver;

    private BroadcastReceiver smsReceiver = new BroadcastReceiver()
    {
	public final void onReceive(Context context, Intent intent)
	{
	    // -1 is Activity.RESULT_OK: success is reported and lastPayTime is stamped, which starts
	    // BestPay's 30-second gap. Any other code reports 108.
	    switch (getResultCode()) {
	    case -1:
		payCallback.paySuccess(params);
		BestPay.lastPayTime = System.currentTimeMillis();
		break;
	    case 1:
		payCallback.payFailed(params, BestPay.ERRORCODE_SEND_FAILD, "短信发送失败");
		break;
	    default:
		payCallback.payFailed(params, BestPay.ERRORCODE_SEND_FAILD, "短信发送失败");
		break;
	    }
	    // The receiver unregisters itself after one result.
	    activity.unregisterReceiver(smsReceiver);
	}
    };

    public SmsPay(Activity activity, Map<String, String> params)
    {
	super(activity, params);
	new Handler();

	this.timeoutTask = new Runnable()
	{
	  public void run()
	  {
	    payCallback.payFailed(SmsPay.this.params, BestPay.ERRORCODE_TIMEOUT, "支付超时");
	    SmsPay.this.resolver.unregisterContentObserver(null);
	  }
	};

	// Callback for a payment result SMS; it is created but never registered.
	new SmsObserver.SmsCallback()
	{
	  @Override
	  public final void onSmsReceived(String address, String body)
	  {
	    BillPayLog.log(body);
	    if (body.contains("成功支付"))
	      SmsPay.this.payCallback.paySuccess(SmsPay.this.params);
	    else
	      SmsPay.this.payCallback.payFailed(SmsPay.this.params, BestPay.ERRORCODE_PARAMS_ERROR, "支付验证失败");
	    SmsPay.this.mHandler.removeCallbacks(SmsPay.this.timeoutTask);
	    SmsPay.this.resolver.unregisterContentObserver(null);
	  }
	};

	  resolver = activity.getContentResolver();


    }

    @Override
    public final void pay(PayCallback payCallback)
    {
	// Must be called before run2 or close, since both reach payCallback.
	this.payCallback = payCallback;
    }

    @Override
    public final void run2()
    {
	String verifyCode = (String)this.params.get("VERIFYCODE");
	// A missing code becomes an empty field, so the later fields keep their positions.
	if (TextUtils.isEmpty(verifyCode))
	    verifyCode = "";
	StringBuffer md5Buffer = new StringBuffer();
	String digestMac = signDigest();
	String merchantId = (String)this.params.get("MERCHANTID");
	String orderAmount = (String)this.params.get("ORDERAMOUNT");
	String payType = (String)this.params.get("PAYTYPE");
	String goodsCode = (String)this.params.get("GOODSCODE");
	String goodsNum = (String)this.params.get("GOODSNUM");
	String attach = (String)this.params.get("ATTACH");
	// "phone" is the value of Context.TELEPHONY_SERVICE.
	String imsiStr = ((TelephonyManager)this.activity.getSystemService("phone")).getSubscriberId();
	String modelStr = Build.MODEL;
	// Local time as 14 digits, from year to second.
	String timeStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	StringBuffer paramBuffer = new StringBuffer();
	// Nine fields joined by &. The last is characters 1 to 5 of signDigest's MD5.
	paramBuffer.append(timeStr).append("&").append(merchantId).append("&").append(orderAmount).append("&").append(verifyCode).append("&").append(goodsCode).append("&").append(goodsNum).append("&").append(payType).append("&").append(attach).append("&").append(digestMac.substring(1, 6));
	String paramStr = paramBuffer.toString();
	BillPayLog.log("--test--", "input: " + paramStr);

	StringBuffer keyDegist = new StringBuffer();
	keyDegist.append(imsiStr).append("&").append(modelStr);
	String keyDegistMd5 = ResourceHelper.md5Hex(keyDegist.toString());

	String keyStr = "";
	// The key is the last six hex characters of the MD5 of "imsi&model"; for a 32-character digest
	// that is substring(26). A digest of five characters or fewer leaves the key empty.
	if (keyDegistMd5.length() > 5)
	    keyStr = keyDegistMd5.substring(keyDegistMd5.length() - 6);


	//将 key,paramBuffer解析成byte数组
	byte[] byteParams = paramStr.getBytes(Charset.forName("GBK"));
	// Both inputs are encoded as GBK bytes before encryption.
	byte[] byteKeyParams = keyStr.getBytes(Charset.forName("GBK"));

	String result = new CryptoOper().EncryptData(byteParams, byteParams.length, byteKeyParams, byteKeyParams.length);
	// The encrypted string's bytes are encoded and then MD5-hashed. Only this hash goes into the
	// message, not the field string.
	String keyAgain = ResourceHelper.encodeBytes(result.getBytes(), result.getBytes().length);
	String resultKeyStr = ResourceHelper.md5Hex(keyAgain);

	md5Buffer.append("ZDZF&").append(imsiStr).append("&").append(modelStr).append("&").append(resultKeyStr);

	BillPayLog.log("--test--", "resultMsg: " + md5Buffer);

	String smsContent = md5Buffer.toString();
	SmsSender.getInstance();
	SmsSender.sendMessage(this.activity, "11888", smsContent, this.smsReceiver);
    }

    /**
     * Returns the MD5 of "MERCHANTID=…&ORDERAMOUNT=…&GOODSCODE=…&GOODSNUM=…&KEY=…", or null if md5
     * throws.
     */
    private String signDigest()
    {
	String merchantId = (String)this.params.get("MERCHANTID");
	String orderAmount = (String)this.params.get("ORDERAMOUNT");
	String goodsCode = (String)this.params.get("GOODSCODE");
	String goodsNum = (String)this.params.get("GOODSNUM");
	String key = (String)this.params.get("KEY");
	StringBuffer tempBuffer = new StringBuffer();
	tempBuffer.append("MERCHANTID=").append(merchantId).append("&ORDERAMOUNT=").append(orderAmount).append("&GOODSCODE=").append(goodsCode).append("&GOODSNUM=").append(goodsNum).append("&KEY=").append(key);
	String digest = tempBuffer.toString();
	String md5Str = null;
	try
	{
	    md5Str = Md5Util.md5(digest);
	    return md5Str;
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	return md5Str;
    }

    @Override
    public final void close()
    {
	// The timeout is removed first, so it cannot report after the cancel.
	this.mHandler.removeCallbacks(this.timeoutTask);
	this.payCallback.payCancel(this.params);
    }
}
