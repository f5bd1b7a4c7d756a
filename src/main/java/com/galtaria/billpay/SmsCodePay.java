/*
 * Charge confirmation that needs an SMS verification code. start shows a purchase prompt.
 * Confirming opens a second dialog with the amount, a code field and a get-code button, and
 * triggers a get-code click at once. Each get-code click starts a 90-second countdown on mHandler,
 * registers an SmsObserver that fills codeInput from an incoming message, and sends the request
 * text from buildVerifyMessage. Submitting stores the code in params as VERIFYCODE and calls run2;
 * cancelling stops the observer and the countdown and calls close.
 */
package com.galtaria.billpay;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.billpay.base.PayFlow;
import com.galtaria.billpay.base.PayTask;
import com.galtaria.billpay.constant.SmsConstants;
import com.galtaria.billpay.create.ResourceHelper;
import com.galtaria.billpay.dialog.ConfirmDialog;
import com.galtaria.billpay.listener.PayCallback;
import com.galtaria.billpay.listener.SmsObserver;
import com.galtaria.billpay.log.BillPayLog;
import com.galtaria.billpay.sms.SmsSender;
import com.galtaria.billpay.tools.Md5Util;

import java.util.Map;

/**
 * 验证码确认组件
 * 
 */
public final class SmsCodePay extends PayFlow
{
    protected ConfirmDialog dialog;
    protected ConfirmDialog amountDialog;
    private PayTask payMethod;

    public EditText codeInput;

    private Button getCodeButton;

    private SmsObserver smsObserver;
    private ContentResolver resolver;

    /**
     * Runs the countdown ticks; localhandler is the one given to SmsObserver.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds since the countdown began; reset to zero when it reaches 90.
     */
    private int elapsedSeconds = 0;
    private Handler localhandler = new Handler();

    // Counts down 90 seconds before the code can be requested again
    private Runnable codeCountDown = new Runnable()
    {
	public final void run()
	{
	    // Each tick adds one. Example: after 30 ticks, surplusTime is 60 and the button shows 60
	    // seconds left.
	    elapsedSeconds = (1 + elapsedSeconds);
	    int surplusTime = 90 - elapsedSeconds;
	    int id = ResourceHelper.getStringId(activity, "re_get_code");
	    getCodeButton.setText(surplusTime + "秒后" + activity.getString(id));

	    // At 90 ticks surplusTime is 0, so the button is re-enabled and its plain label is
	    // restored.
	    if (surplusTime <= 0)
	    {
		elapsedSeconds = 0;
		mHandler.removeCallbacks(codeCountDown);
		getCodeButton.setClickable(true);
		getCodeButton.setText(activity.getString(id));
	    }
	    else
	    {
		// Reposts itself one second later, so a full countdown runs 90 ticks.
		mHandler.postDelayed(this, 1000l);
	    }
	}
    };

    private View.OnClickListener getCodeListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    // post runs the first tick right away, so the label reads 89 at once.
	    mHandler.post(codeCountDown);
	    // The button stays unclickable until the countdown re-enables it.
	    v.setClickable(false);

	    // Each click creates a new observer and stores it in the field that the submit and cancel
	    // listeners unregister.
	    smsObserver = new SmsObserver(localhandler, activity, "%11888", false, "" + System.currentTimeMillis(), smsCallback);
	    resolver.registerContentObserver(SmsConstants.smsUri, true, smsObserver);

	    String smsContent = buildVerifyMessage();
	    SmsSender.getInstance();
	    // The request is sent with a null receiver, so its send result is not reported.
	    SmsSender.sendMessage(activity, "11888", smsContent, null);
	}
    };

    private SmsObserver.SmsCallback smsCallback = new SmsObserver.SmsCallback()
    {
	
	public final void onSmsReceived(String address, String message)
	{
	    BillPayLog.log(message, address);
	    String smsStr = "验证码为:";
	    String launchCode = null;
	    // The code is the six characters right after the marker. For example, a body ending with
	    // the marker and then "123456" gives 123456. Without the marker, the field is left
	    // untouched.
	    if (message.contains(smsStr))
	    {
		int location = message.indexOf(smsStr);
		if (location >= 0)
		{
		    int launchIndex = location + smsStr.length();
		    launchCode = message.substring(launchIndex, launchIndex + 6);
		}

		codeInput.setText(launchCode);
	    }

	    // The observer is unregistered after the first message it handles, whether or not that
	    // message held a code.
	    resolver.unregisterContentObserver(smsObserver);
	}
    };

    private View.OnFocusChangeListener focusChanged = new View.OnFocusChangeListener()
    {
	// Switches the get-code button's background to follow the code field's focus.
	public final void onFocusChange(View v, boolean hasFocus)
	{
	    if (hasFocus)
	    {
		int selectId = ResourceHelper.getDrawableId(activity, "getcode_select");
		getCodeButton.setBackgroundResource(selectId);
	    }
	    else
	    {
		int normalId = ResourceHelper.getDrawableId(activity, "getcode");
		getCodeButton.setBackgroundResource(normalId);
	    }
	}
    };
    private View.OnClickListener cancelListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    dialog.dismiss();
	    // Declining here skips the task's close and reports the cancel straight to userCallback.
	    userCallback.payCancel(params);
	}
    };
    private View.OnClickListener confirmListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    dialog.dismiss();
	    // A new amount dialog is built on each confirm.
	    amountDialog = new ConfirmDialog(activity);
	    amountDialog.addNegativeButton("暂不支付", cancelPayListener);
	    amountDialog.addPositiveButton("确认支付", submitListener);

	    int shouldpayId = ResourceHelper.getStringId(activity, "should_pay_money");
	    SpannableStringBuilder ssb = new SpannableStringBuilder(activity.getString(shouldpayId));
	    String orderamount = params.get("ORDERAMOUNT");
	    ssb.append("\u00A5").append(ResourceHelper.formatAmount(orderamount, activity)).append("元");
	    int amount_layoutId = ResourceHelper.getLayoutId(activity, "amount");
	    View view = LayoutInflater.from(activity).inflate(amount_layoutId, null);
	    TextView tv_amount = (TextView) view.findViewById(ResourceHelper.getViewId(activity, "tv_amount"));
	    tv_amount.setText(ssb);
	    amountDialog.addAboveView(view);

	    // A local alias of the flow's activity, used for the security_code layout lookups.
	    Activity activity = SmsCodePay.this.activity;
	    int resource_idt = ResourceHelper.getLayoutId(activity, "security_code");
	    View secview = LayoutInflater.from(activity).inflate(resource_idt, null);
	    ((TextView) secview.findViewById(ResourceHelper.getViewId(activity, "tv"))).setText("亲,本次费用将通过当月话费支付,请输入验证码完成支付");
	    codeInput = ((EditText) secview.findViewById(ResourceHelper.getViewId(activity, "et_securitycode")));
	    codeInput.setOnFocusChangeListener(focusChanged);
	    getCodeButton = ((Button) secview.findViewById(ResourceHelper.getViewId(activity, "btn_getcode")));
	    int color = ResourceHelper.getColorId(activity, "white");
	    int colorid = activity.getResources().getColor(color);
	    getCodeButton.setTextColor(colorid);
	    getCodeButton.setOnClickListener(getCodeListener);
	    amountDialog.addBelowView(secview);
	    amountDialog.show();

	    // A simulated click, so the countdown and the SMS request begin as soon as the dialog
	    // shows.
	    getCodeListener.onClick(getCodeButton);
	}
    };
    private View.OnClickListener submitListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    String str = codeInput.getText().toString();
	    // Empty input shows a toast and leaves the dialog open.
	    if (TextUtils.isEmpty(str))
	    {
		Toast.makeText(activity, "验证码不能为空", 0).show();
		return;
	    }

	    // SmsPay.run2 reads VERIFYCODE from params, so this put must come before run2.
	    params.put("VERIFYCODE", str);
	    resolver.unregisterContentObserver(smsObserver);
	    mHandler.removeCallbacks(codeCountDown);
	    payMethod.run2();
	    loadingDialog.show();
	    amountDialog.dismiss();
	}
    };

    private View.OnClickListener cancelPayListener = new View.OnClickListener()
    {
	public final void onClick(View v)
	{
	    resolver.unregisterContentObserver(smsObserver);
	    mHandler.removeCallbacks(codeCountDown);
	    amountDialog.dismiss();
	    payMethod.close();
	}
    };

    public SmsCodePay(Activity activity, Map<String, String> params, PayCallback payCallback)
    {
	super(activity, params, payCallback);
	resolver = activity.getContentResolver();
    }

    /**
     * Builds "SQYZM&merchantId&" plus characters 1 through 5 of the MD5 of "MERCHANTID=…&KEY=…".
     * If md5 throws, the fragment is taken from the unhashed string instead.
     */
    public final String buildVerifyMessage()
    {
	String merchantId = (String)this.params.get("MERCHANTID");
	String key = (String)this.params.get("KEY");
	StringBuffer macBuffer = new StringBuffer();
	macBuffer.append("MERCHANTID=").append(merchantId).append("&KEY=").append(key);
	String mac = macBuffer.toString();

	try
	{
	    mac = Md5Util.md5(mac);
	}
	catch (Exception e1)
	{
	    e1.printStackTrace();
	}

	StringBuffer msgBuffer = new StringBuffer();
	// substring(1, 6) takes five characters, at indexes 1 to 5.
	msgBuffer.append("SQYZM").append("&").append(merchantId).append("&").append(mac.substring(1, 6));
	return msgBuffer.toString();
    }

    @Override
    public final void start(PayTask payMethod)
    {
	this.payMethod = payMethod;

	// The callback is registered before the dialog is shown.
	payMethod.pay(super.callbackWrapper);

	dialog = new ConfirmDialog(activity);
	dialog.addNegativeButton("稍后再说", cancelListener);
	dialog.addPositiveButton("确认购买", confirmListener);
	TextView promote = ResourceHelper.createTipView(activity);

	// The tip tells the user to press the bracketed confirm-purchase label to get the SMS code.
	SpannableStringBuilder ssb = new SpannableStringBuilder();
	ssb.append("点击");
	SpannableString confirmstring = new SpannableString("[确认购买]");
	ssb.append(confirmstring);
	ssb.append("获取短信验证码。");
	promote.setText(ssb);
	View amount = ResourceHelper.buildAmountView(activity, params);
	dialog.addAboveView(amount);
	dialog.addBelowView(promote);
	dialog.show();
    }
}
