package com.galtaria.billpay.base;

import android.app.Activity;

import com.galtaria.billpay.listener.PayCallback;

import java.util.Map;

/**
 * 支付方式：pay 设定结果回调，run2 执行支付，close 取消支付
 * <p>
 */
public abstract class PayTask
{
    protected Activity activity;
    protected Map<String, String> params;

    public PayTask(Activity activity, Map<String, String> params)
    {
	this.activity = activity;
	this.params = params;
    }

    public abstract void pay(PayCallback payCallback);

    public abstract void run2();

    public abstract void close();
}
