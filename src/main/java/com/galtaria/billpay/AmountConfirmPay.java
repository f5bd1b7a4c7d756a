/*
 * Runs a two-step confirmation before a phone-bill charge. start hands the task the flow's
 * callback wrapper, then shows a first dialog with the amount view and a prompt. Confirming opens
 * a second dialog that states the amount due. Pay now calls the task's run2 and shows the loading
 * dialog; either decline button dismisses its dialog and calls the task's close. Each dialog is
 * built once per instance and reused on later calls.
 */
package com.galtaria.billpay;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galtaria.billpay.base.PayFlow;
import com.galtaria.billpay.base.PayTask;
import com.galtaria.billpay.create.ResourceHelper;
import com.galtaria.billpay.dialog.ConfirmDialog;
import com.galtaria.billpay.listener.PayCallback;

import java.util.Map;

/**
 * 金额确认组件
 * 
 */
public final class AmountConfirmPay extends PayFlow
{
    /**
     * First dialog, built lazily in start and kept so a later start shows the same dialog again.
     */
    protected ConfirmDialog dialog;
    /**
     * Second dialog stating the amount due, built on the first confirm click only.
     */
    protected ConfirmDialog amountDialog;

    /**
     * Set by start; every listener calls it, so start must run before any button is clicked.
     */
    private PayTask payMethod;

    private View.OnClickListener laterListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    amountDialog.dismiss();
	    payMethod.close();
	}
    };

    private View.OnClickListener payNowListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    amountDialog.dismiss();
	    // run2 starts the charge, and the loading dialog then covers the wait until the wrapped
	    // callback reports a result.
	    payMethod.run2();
	    loadingDialog.show();
	}
    };

    private View.OnClickListener confirmListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    dialog.dismiss();
	    if (amountDialog == null)
	    {
		amountDialog = new ConfirmDialog(activity);
		amountDialog.addNegativeButton("暂不支付", laterListener);
		amountDialog.addPositiveButton("马上支付", payNowListener);

		// The text is the should_pay_money label, then a yen sign, then ORDERAMOUNT as formatted
		// by ResourceHelper.formatAmount, then the currency unit.
		int shouldpayId = ResourceHelper.getStringId(activity, "should_pay_money");
		SpannableStringBuilder ssb = new SpannableStringBuilder(activity.getString(shouldpayId));
		String orderamount = params.get("ORDERAMOUNT");
		ssb.append("\u00A5").append(ResourceHelper.formatAmount(orderamount, activity)).append("元");
		int amount_layoutId = ResourceHelper.getLayoutId(activity, "amount");
		View amountView = LayoutInflater.from(activity).inflate(amount_layoutId, null);
		TextView tv_amount = (TextView) amountView.findViewById(ResourceHelper.getViewId(activity, "tv_amount"));
		tv_amount.setText(ssb);
		amountDialog.addAboveView(amountView);
		TextView promote = ResourceHelper.createTipView(activity);
		promote.setText("亲,本次费用将通过当月话费支付,请确认是否购买。");
		amountDialog.addBelowView(promote);
	    }

	    // Runs on every confirm click, whether the dialog was just built or reused.
	    amountDialog.show();
	}
    };
    private View.OnClickListener notNowListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    dialog.dismiss();
	    payMethod.close();
	}
    };

    public AmountConfirmPay(Activity activity, Map<String, String> params, PayCallback payCallback)
    {
	super(activity, params, payCallback);
    }

    @Override
    public final void start(PayTask payMethod)
    {
	this.payMethod = payMethod;

	// The callback is registered before any dialog appears, so a result from a later run2 or close
	// reaches the flow's wrapper.
	payMethod.pay(callbackWrapper);

	if (dialog == null)
	{
	    dialog = new ConfirmDialog(activity);
	    dialog.addNegativeButton("稍后再说", notNowListener);
	    dialog.addPositiveButton("确认购买", confirmListener);
	    dialog.addAboveView(ResourceHelper.buildAmountView(activity, params));
	    TextView promote = ResourceHelper.createTipView(activity);
	    promote.setText("请确认是否购买。");
	    dialog.addBelowView(promote);
	}

	dialog.show();
    }
}
