package com.galtaria.billpay.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galtaria.billpay.listener.PayCallback;

import java.util.Map;

/**
 * 支付流程（确认界面）：结果经 callbackWrapper 关闭等待框后转给用户回调
 * <p>
 */
public abstract class PayFlow
{
    protected Activity activity;
    protected Map<String, String> params;
    protected PayCallback userCallback;
    protected ProgressDialog loadingDialog;

    protected PayCallback callbackWrapper = new PayCallback()
    {
	public void paySuccess(Map<String, String> params)
	{
	    loadingDialog.dismiss();
	    userCallback.paySuccess(params);
	}

	public void payFailed(Map<String, String> params, int errorCode, String errorMsg)
	{
	    loadingDialog.dismiss();
	    userCallback.payFailed(params, errorCode, errorMsg);
	}

	public void payCancel(Map<String, String> params)
	{
	    loadingDialog.dismiss();
	    userCallback.payCancel(params);
	}
    };

    public PayFlow(Activity activity, Map<String, String> params, PayCallback payCallback)
    {
	this.activity = activity;
	this.params = params;
	this.userCallback = payCallback;
	loadingDialog = new ProgressDialog(activity);
	loadingDialog.setMessage("正在支付，请稍候...");
	loadingDialog.setCancelable(false);
    }

    public abstract void start(PayTask payMethod);
}
