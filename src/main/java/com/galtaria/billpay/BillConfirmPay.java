/*
 * Single-dialog purchase confirmation. start registers the flow's callback wrapper with the task,
 * then builds a new dialog on each call. Confirming calls run2, dismisses the dialog and shows the
 * loading dialog. Declining dismisses the dialog and calls the task's close.
 */
package com.galtaria.billpay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galtaria.billpay.base.PayFlow;
import com.galtaria.billpay.base.PayTask;
import com.galtaria.billpay.create.ResourceHelper;
import com.galtaria.billpay.dialog.ConfirmDialog;
import com.galtaria.billpay.listener.PayCallback;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 购买确认组件
 * 
 */
public final class BillConfirmPay extends PayFlow
{
    protected ConfirmDialog dialog;

    /**
     * Set by start; both listeners depend on it.
     */
    private PayTask payMethod;

    private View.OnClickListener confirmListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	    simpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
	    // The charge starts before the dialog closes; the loading dialog then stays up until the
	    // callback reports.
	    payMethod.run2();
	    dialog.dismiss();
	    loadingDialog.show();
	}
    };

    private View.OnClickListener notBuyListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    dialog.dismiss();
	    payMethod.close();
	}
    };

    public BillConfirmPay(Activity activity, Map<String, String> params, PayCallback payCallback)
    {
	super(activity, params, payCallback);
    }

    @Override
    public final void start(PayTask payMethod)
    {
	this.payMethod = payMethod;

	payMethod.pay(callbackWrapper);

	// A fresh dialog on each start, unlike AmountConfirmPay, which reuses its dialog.
	dialog = new ConfirmDialog(activity);
	dialog.addNegativeButton("暂不购买", notBuyListener);
	dialog.addPositiveButton("确认支付", confirmListener);
	dialog.addAboveView(ResourceHelper.buildAmountView(activity, params));
	TextView promote = ResourceHelper.createTipView(activity);
	promote.setText("亲,本次费用将通过当月话费支付,请确认是否购买。");
	dialog.addBelowView(promote);

	dialog.show();
    }
}
