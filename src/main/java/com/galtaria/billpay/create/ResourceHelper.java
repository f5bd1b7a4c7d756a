package com.galtaria.billpay.create;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtaria.billpay.AmountConfirmPay;
import com.galtaria.billpay.BestPay;
import com.galtaria.billpay.BillConfirmPay;
import com.galtaria.billpay.SmsCodePay;
import com.galtaria.billpay.SmsPay;
import com.galtaria.billpay.base.PayFlow;
import com.galtaria.billpay.listener.PayCallback;
import com.galtaria.billpay.tools.Md5Util;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 按支付类型组装支付流程，并提供按名称取资源等工具方法
 * <p>
 */
public final class ResourceHelper
{
    private Activity activity;
    private Map<String, String> params;
    private PayCallback payCallback;

    public ResourceHelper(Activity activity, Map<String, String> params, PayCallback payCallback)
    {
	this.activity = activity;
	this.params = params;
	this.payCallback = payCallback;
    }

    /**
     * 按 PAYTYPE 选择流程：1 购买确认，2 验证码确认，3 金额确认；均以短信支付
     */
    public void start()
    {
	String payType = params.get(BestPay.PAYTYPE);
	PayFlow flow;
	if (BestPay.TYPE_STRAIGHT_PAY.equals(payType))
	{
	    flow = new BillConfirmPay(activity, params, payCallback);
	}
	else if (BestPay.TYPE_VERIFYCODE_PAY.equals(payType))
	{
	    flow = new SmsCodePay(activity, params, payCallback);
	}
	else if (BestPay.TYPE_TWICEVERIFY_PAY.equals(payType))
	{
	    flow = new AmountConfirmPay(activity, params, payCallback);
	}
	else
	{
	    payCallback.payFailed(params, BestPay.ERRORCODE_PAYTYPE, "不支持的支付方式：" + payType);
	    return;
	}
	flow.start(new SmsPay(activity, params));
    }

    public static boolean isSimReady(Context context)
    {
	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private static int getId(Context context, String name, String type)
    {
	return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name)
    {
	return getId(context, name, "string");
    }

    public static int getLayoutId(Context context, String name)
    {
	return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name)
    {
	return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name)
    {
	return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name)
    {
	return getId(context, name, "color");
    }

    /**
     * 分转元，保留两位小数
     */
    public static String formatAmount(String fen, Context context)
    {
	return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    public static TextView createTipView(Context context)
    {
	TextView tip = new TextView(context);
	tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
	tip.setPadding(0, padding, 0, padding);
	return tip;
    }

    /**
     * 订单信息：应用名称、商品名称、数量、资费
     */
    public static LinearLayout buildAmountView(Activity activity, Map<String, String> params)
    {
	LinearLayout layout = new LinearLayout(activity);
	layout.setOrientation(LinearLayout.VERTICAL);
	String[] lines = { "应用名称：" + params.get(BestPay.GAMENAME), "商品名称：" + params.get(BestPay.GOODSNAME),
		"商品数量：" + params.get(BestPay.GOODSNUM), "资费：\u00A5" + formatAmount(params.get(BestPay.ORDERAMOUNT), activity) + "元" };
	for (String line : lines)
	{
	    TextView tv = new TextView(activity);
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	    tv.setText(line);
	    layout.addView(tv);
	}
	return layout;
    }

    public static String md5Hex(String text)
    {
	try
	{
	    return Md5Util.md5(text);
	}
	catch (Exception e)
	{
	    throw new IllegalStateException(e);
	}
    }

    /**
     * Base64 编码前 len 个字节（不换行）
     */
    public static String encodeBytes(byte[] bytes, int len)
    {
	return Base64.encodeToString(bytes, 0, len, Base64.NO_WRAP);
    }
}
