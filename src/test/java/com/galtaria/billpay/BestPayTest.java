/*
 * Robolectric tests of BestPay.pay that drive its dialogs by their visible text. The callback
 * records each outcome as a string in results, so the tests compare the whole sequence of
 * outcomes. SMS sends are read back from ShadowSmsManager, and the system SMS binder service is
 * registered first so that sending works on the test host. setUp resets the static lastPayTime,
 * grants the phone-state and SMS permissions and builds a plain Activity to host the dialogs.
 */
package com.galtaria.billpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;

import com.galtaria.billpay.listener.PayCallback;
import com.nortetix.ydg.R;

import com.android.internal.telephony.ISms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** The SDK's own refusals and the dialogs of PAYTYPE 1 (confirm) and 2 (SMS verify code). */
@RunWith(RobolectricTestRunner.class)
public class BestPayTest {
	private Activity activity;
	private final List<String> results = new ArrayList<String>();
	/**
	 * paySuccess adds "success", payFailed adds "failed " followed by the code, and payCancel adds
	 * "cancel".
	 */
	private final PayCallback callback = new PayCallback() {
		public void paySuccess(Map<String, String> params) {
			results.add("success");
		}

		public void payFailed(Map<String, String> params, int errorCode, String errorMsg) {
			results.add("failed " + errorCode);
		}

		public void payCancel(Map<String, String> params) {
			results.add("cancel");
		}
	};

	@Before
	public void setUp() {
		installSmsService();
		// A static field carries over between tests, so it is zeroed to give every test the same
		// starting state.
		BestPay.lastPayTime = 0;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The host has no SMS service, which SmsManager.divideMessage asks for the subscription: a no-op one answers. */
	public static void installSmsService() {
		// Registers a default ISms implementation under "isms", with a fresh Binder as its binder.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			public IBinder asBinder() {
				return new Binder();
			}
		});
	}

	/**
	 * A complete order that passes validation. Tests change only PAYTYPE, or blank one field to
	 * provoke a refusal.
	 */
	private Map<String, String> order(String payType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MERCHANTID", "M1");
		params.put("KEY", "K1");
		params.put("ORDERAMOUNT", "500");
		params.put("PAYTYPE", payType);
		params.put("GAMENAME", "易打工");
		params.put("GOODSCODE", "100001");
		params.put("GOODSNAME", "初级会员");
		params.put("GOODSNUM", "1");
		params.put("ATTACH", "初级会员");
		return params;
	}

	private ShadowSmsManager.TextSmsParams lastSms() {
		// Returns null until some SMS has been sent through the default SmsManager.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void refusedOrdersReportTheirCodes() {
		// PAYTYPE "4" is refused with ERRORCODE_PAYTYPE, and a blank KEY with
		// ERRORCODE_PARAMS_ERROR. Both are reported in call order, before any dialog or SMS.
		BestPay.getInstance().pay(activity, order("4"), callback);
		Map<String, String> noKey = order("1");
		noKey.put("KEY", "");
		BestPay.getInstance().pay(activity, noKey, callback);
		assertEquals(Arrays.asList("failed " + BestPay.ERRORCODE_PAYTYPE, "failed " + BestPay.ERRORCODE_PARAMS_ERROR), results);
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(null, lastSms());
	}

	@Test
	public void payTypesOneAndTwoOpenTheirDialogs() {
		BestPay.getInstance().pay(activity, order("1"), callback);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// For an ORDERAMOUNT of "500", the confirm dialog is expected to show exactly one "¥5.00"
		// fee line.
		assertEquals(1, find(confirm, "资费：\u00A55.00元").size());
		click(confirm, "暂不购买");
		assertEquals(Arrays.asList("cancel"), results);

		BestPay.getInstance().pay(activity, order("1"), callback);
		click(ShadowDialog.getLatestDialog(), "确认支付");
		// Confirming type 1 sends an SMS but adds nothing to results, as the final assertion's two
		// cancels show.
		assertTrue(lastSms().getText().startsWith("ZDZF&"));

		BestPay.getInstance().pay(activity, order("2"), callback);
		click(ShadowDialog.getLatestDialog(), "确认购买");
		// Runs the work queued on the main looper, after which the verify-code dialog is the
		// latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog code = ShadowDialog.getLatestDialog();
		// The code request is expected to carry the merchant id "M1" and five lowercase hex
		// characters, and to go to "11888".
		assertTrue(lastSms().getText(), lastSms().getText().matches("SQYZM&M1&[0-9a-f]{5}"));
		assertEquals("11888", lastSms().getDestinationAddress());
		Button getCode = (Button) code.findViewById(R.id.btn_getcode);
		assertEquals("89秒后重新获取", getCode.getText().toString());
		// With no code entered, 确认支付 must keep the dialog open and report nothing.
		click(code, "确认支付");
		assertTrue(code.isShowing());
		click(code, "暂不支付");
		assertEquals(Arrays.asList("cancel", "cancel"), results);
	}

	/** Clicks the last view showing the text: the button below any tip that names it. */
	private static void click(Dialog dialog, String text) {
		// findViewsWithText matches any view whose text contains the string, ignoring case. The
		// last match in tree order is clicked, and get fails with an IndexOutOfBoundsException if
		// there is none.
		ArrayList<View> views = find(dialog, text);
		views.get(views.size() - 1).performClick();
	}

	private static ArrayList<View> find(Dialog dialog, String text) {
		ArrayList<View> views = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return views;
	}
}
