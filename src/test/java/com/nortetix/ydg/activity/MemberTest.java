/*
 * Follows a member level from MainActivity's entry through MemberSelectActivity2 to
 * MemberYiActivity, then through its confirm and amount dialogs to the SMS sent by SmsManager.
 * MEMBER_LEVEL stays 0 after sending. It changes only when the test itself sends the
 * "SMS_SENDFILITER" broadcast with RESULT_OK. After that broadcast, the button text changes,
 * updateData reads level 2 and LongRunningService is started with "isflag" true. A second test
 * launches the page with a null level and sees the first level's name. find and click are shared
 * helpers for dialogs built from plain views.
 */
package com.nortetix.ydg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.galtaria.billpay.BestPayTest;
import com.nortetix.ydg.LLKCApplication;
import com.nortetix.ydg.R;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.push.LongRunningService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** From the home entry: a level's page, its two dialogs, the SMS to the operator; only the sent report pays. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	@Test
	public void levelIsOrderedBySmsAndPaidOnlyWhenTheSmsIsSent() {
		// Installs the SMS service that BestPayTest provides and grants the phone-state and SMS
		// permissions that the payment needs.
		BestPayTest.installSmsService();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
		LlkcBody.USER_ACCOUNT = "13800000000";
		// Level 0 at the start, so a later 2 can only come from this purchase.
		LlkcBody.MEMBER_LEVEL = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.personal_center_member_layout).performClick();
		Activity select = Robolectric.buildActivity(MemberSelectActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The second level button opens the page whose name, price and hidden name row are checked
		// below.
		select.findViewById(R.id.member_select_but2).performClick();
		MemberYiActivity member = Robolectric.buildActivity(MemberYiActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		assertEquals("业务名称：咪咕易打工中级会员", ((TextView) member.findViewById(R.id.member_level_name)).getText().toString());
		assertEquals("资费：10元/次", ((TextView) member.findViewById(R.id.member_level_price)).getText().toString());
		assertEquals(View.GONE, member.findViewById(R.id.member_name_layout).getVisibility());

		member.findViewById(R.id.member_pay_button).performClick();
		// Confirming in the first dialog opens the amount dialog, which then becomes the latest
		// dialog.
		click(ShadowDialog.getLatestDialog(), "确认购买");
		Dialog amount = ShadowDialog.getLatestDialog();
		assertFalse(find(amount, "应付金额：\u00A510.00元").isEmpty());
		click(amount, "马上支付");
		// The shadow records the last text sent. The body must be four fields joined by &, with
		// the second literally null and the last 32 lowercase hex characters.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("11888", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().matches("ZDZF&null&[^&]+&[0-9a-f]{32}"));
		shadowOf(Looper.getMainLooper()).idle();
		// Sending the SMS alone leaves the level at 0.
		assertEquals(0, LlkcBody.MEMBER_LEVEL);

		// the operator's gateway is not here: the test itself reports the SMS as sent
		member.sendOrderedBroadcast(new Intent("SMS_SENDFILITER"), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已订购", ((TextView) member.findViewById(R.id.member_pay_button)).getText().toString());
		// Reset so that the 2 read next must come from updateData, not from a value written
		// earlier.
		LlkcBody.MEMBER_LEVEL = 0;
		LLKCApplication.getInstance().updateData();
		assertEquals(2, LlkcBody.MEMBER_LEVEL);
		Intent service = shadowOf(member).getNextStartedService();
		assertEquals(LongRunningService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("isflag", false));
	}

	@Test
	public void startedWithoutALevelThePageShowsTheFirstLevel() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A null level makes the page fall back to the first level.
		MemberYiActivity.launch(main, null);
		MemberYiActivity member = Robolectric.buildActivity(MemberYiActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("业务名称：咪咕易打工初级会员", ((TextView) member.findViewById(R.id.member_level_name)).getText().toString());
	}

	/**
	 * FIND_VIEWS_WITH_TEXT collects every view in the dialog's decor whose text contains the given
	 * text; the list is empty when none does.
	 */
	static ArrayList<View> find(Dialog dialog, String text) {
		ArrayList<View> views = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return views;
	}

	/**
	 * When several views match, the last one found is clicked; with no match, get throws
	 * IndexOutOfBoundsException.
	 */
	static void click(Dialog dialog, String text) {
		ArrayList<View> views = find(dialog, text);
		views.get(views.size() - 1).performClick();
	}
}
