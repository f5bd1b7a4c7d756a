/*
 * Payment entry point, held as a lazily created singleton. pay checks, in order, the callback, a
 * 30-second gap since the last successful payment, SIM readiness and the parameters. Each failure
 * is reported through payFailed with one of the error codes. A null callback or null params ends
 * the call with nothing reported. When every check passes, the work goes to a new ResourceHelper's
 * start.
 */
package com.galtaria.billpay;

import android.app.Activity;

import com.galtaria.billpay.create.ResourceHelper;
import com.galtaria.billpay.listener.PayCallback;
import com.galtaria.billpay.log.BillPayLog;
import com.galtaria.billpay.verify.ParamVerifier;

import java.util.Map;

public class BestPay extends Object
{
    /**
     * Keys of the params map. The payment classes read MERCHANTID, ORDERAMOUNT, KEY, GOODSCODE,
     * GOODSNUM, ATTACH, PAYTYPE and VERIFYCODE.
     */
    public static final String MERCHANTID = "MERCHANTID";
    public static final String ORDERAMOUNT = "ORDERAMOUNT";
    public static final String KEY = "KEY";
    public static final String GOODSCODE = "GOODSCODE";
    public static final String GOODSNAME = "GOODSNAME";
    public static final String GOODSNUM = "GOODSNUM";
    public static final String ATTACH = "ATTACH";
    public static final String GAMENAME = "GAMENAME";
    public static final String VERIFYCODE = "VERIFYCODE";
    public static final String PAYTYPE = "PAYTYPE";
    /**
     * Codes passed to PayCallback.payFailed. pay raises 104, 105 and 109; SmsPay raises 107 and
     * 108.
     */
    public static final int ERRORCODE_ACTIVITY_NULL = 100;
    public static final int ERRORCODE_GOODSINFO_ERROE = 101;
    public static final int ERRORCODE_PAYCALLBACK_NULL = 102;
    public static final int ERRORCODE_BESTPAY_NULL = 103;
    public static final int ERRORCODE_PARAMS_ERROR = 104;
    public static final int ERRORCODE_SIMERROR = 105;
    public static final int ERRORCODE_PAYTYPE = 106;
    public static final int ERRORCODE_TIMEOUT = 107;
    public static final int ERRORCODE_SEND_FAILD = 108;
    public static final int ERRORCODE_TIME_SHORT = 109;
    private PayCallback mPayCallback;
    private static BestPay bestPay;
    /**
     * Millisecond time of the last successful SMS send, written by SmsPay. It starts at zero, so
     * the first pay passes the gap check.
     */
    static long lastPayTime = 0;
    public static final String TYPE_STRAIGHT_PAY = "1";
    public static final String TYPE_VERIFYCODE_PAY = "2";
    public static final String TYPE_TWICEVERIFY_PAY = "3";

    private BestPay()
    {
	super();
    }

    public static BestPay getInstance()
    {
	if (bestPay == null)
	{
	    bestPay = new BestPay();
	}
	return bestPay;
    }

    /**
     * 获取支付回调接口
     */
    public PayCallback getPayCallback()
    {
	return mPayCallback;
    }

    /**
     * 触发支付事件
     */
    public void pay(Activity activity, Map<String, String> params, final PayCallback payCallback)
    {
	if (payCallback == null)
	{
	    return;
	}
	// 执行重复支付逻辑
	long currenttime = System.currentTimeMillis();
	// Example: with lastPayTime at 1,000,000 and the current time at 1,020,000, the gap is 20,000,
	// which is under 30000, so the call fails with 109.
	boolean flag = currenttime - lastPayTime < 30000;
	if (flag)
	{
	    payCallback.payFailed(params, ERRORCODE_TIME_SHORT, "支付失败：请勿频繁交易！");
	    return;
	}
	BillPayLog.log("lastpaytime.", "lasttime:" + lastPayTime);
	
	// 判断Sim卡是否正常
	if (!ResourceHelper.isSimReady(activity))
	{
	    // This check comes before the params null check, so payFailed can receive null params
	    // here.
	    payCallback.payFailed(params, ERRORCODE_SIMERROR, "SIM卡错误");
	    return;
	}

	// 参数是否正常
	if (params == null)
	{
	    return;
	}
	String returnStr = ParamVerifier.validateParams(params);
	// Any non-empty text from validateParams counts as a failure and becomes the failure message.
	if (!"".equals(returnStr))
	{
	    payCallback.payFailed(params, ERRORCODE_PARAMS_ERROR, returnStr);
	    return;
	}
	// 执行支付 逻辑
	new ResourceHelper(activity, params, payCallback).start();
    }
}
