/*
 * Presents one membership tier, chosen by the integer extra "level", and buys it through the
 * payment library. onCreate reads the level (default 1), initView binds the views, and initData
 * fills the name, price and benefit lines from arrays indexed by level minus one. Tapping pay
 * checks the real-name and phone fields when they are required, then prePay builds the order
 * parameters and hands them, with mPayCallback, to BestPay.getInstance().pay. On success,
 * payYiSuccess records the new level in LlkcBody and in application storage and starts
 * LongRunningService.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.billpay.BestPay;
import com.galtaria.billpay.listener.PayCallback;
import com.nortetix.ydg.LLKCApplication;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.push.LongRunningService;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MemberYiActivity extends BaseActivity implements
		View.OnClickListener{
	/**
	 * Same value as MemberSmsActivity.TAG, so both screens share one key in the activity map.
	 */
	public static final String TAG = "member";
	private TextView titleTV, memberNameTV, memberNameTV2, memberInfoTV1,
			memberInfoTV2, memberInfoTV3, memberInfoTV4, memberInfoTV5,
			memberPriceTV, memberPriceTV2;
	private Button payBtn;
	private RelativeLayout memberRealName, memberRealPhone;
	private EditText realName, realPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		setContentView(R.layout.member);
		// Expected to be 1 to 3, because initData and prePay index the level and price arrays with
		// memberLevel - 1; the field's initial 0 is always overwritten here before any use.
		memberLevel = getIntent()
				.getIntExtra("level", 1);
		initView();
		initData();
	}

	private void initView() {
		titleTV = (TextView) this.findViewById(R.id.title_tv);
		memberNameTV = (TextView) this.findViewById(R.id.member_level_name);
		memberNameTV2 = (TextView) this.findViewById(R.id.member_info_name);
		memberInfoTV1 = (TextView) this.findViewById(R.id.member_info_text1);
		memberInfoTV2 = (TextView) this.findViewById(R.id.member_info_text2);
		memberInfoTV3 = (TextView) this.findViewById(R.id.member_info_text3);
		memberInfoTV4 = (TextView) this.findViewById(R.id.member_info_text4);
		memberInfoTV5 = (TextView) this.findViewById(R.id.member_info_text5);

		memberPriceTV = (TextView) this.findViewById(R.id.member_level_price);
		memberPriceTV2 = (TextView) this.findViewById(R.id.member_price);
		payBtn = (Button) this.findViewById(R.id.member_pay_button);
		memberRealName = (RelativeLayout) this
				.findViewById(R.id.member_name_layout);
		memberRealPhone = (RelativeLayout) this
				.findViewById(R.id.member_phone_layout);
		realName = (EditText) this.findViewById(R.id.member_name_ed);
		realPhone = (EditText) this.findViewById(R.id.member_phone_ed);
		payBtn.setOnClickListener(this);
		this.findViewById(R.id.back).setOnClickListener(
				this);
	}

	private int memberLevel = 0;
	/**
	 * level and price are parallel arrays in which index i describes tier i + 1. Prices are kept
	 * in hundredths: the display divides by 100, while prePay sends the raw number as ORDERAMOUNT.
	 */
	private String[] level = new String[] { "初级会员", "中级会员", "高级会员" };
	private int[] price = new int[] { 500, 1000, 1500 };

	private void initData() {
		titleTV.setText("咪咕易打工会员");

		memberNameTV.setText("业务名称：咪咕易打工" + level[memberLevel - 1]);
		memberNameTV2.setText("(咪咕易打工" + level[memberLevel - 1] + ")");
		// Integer division: for level 2, 1000 / 100 gives 10, so the label shows 10 per use.
		memberPriceTV.setText("资费：" + price[memberLevel - 1] / 100 + "元/次");
		memberPriceTV2.setText("资费：" + price[memberLevel - 1] / 100 + "元/次");

		// Only level 3 makes the name and phone rows visible here; for other levels they keep the
		// visibility the layout gives them.
		if (memberLevel == 3) {
			memberRealName.setVisibility(View.VISIBLE);
			memberRealPhone.setVisibility(View.VISIBLE);
		}

		setMemberInfo(memberLevel);
	}

	/**
	 * Tier 1 shows two benefit lines, tier 2 three and tier 3 five; unused lines are set to GONE
	 * so they take no space, and any other value changes nothing.
	 */
	private void setMemberInfo(int level) {
		switch (level) {
		case 1:
			memberInfoTV1.setVisibility(View.VISIBLE);
			memberInfoTV1.setText("1.可以为会员用户每天推送1条招聘信息,月累计30条");
			memberInfoTV2.setVisibility(View.VISIBLE);
			memberInfoTV2.setText("2.免费领取咪咕互娱游戏礼包");
			memberInfoTV3.setVisibility(View.GONE);
			memberInfoTV4.setVisibility(View.GONE);
			memberInfoTV5.setVisibility(View.GONE);
			break;
		case 2:
			memberInfoTV1.setVisibility(View.VISIBLE);
			memberInfoTV1.setText("1.可以为会员用户每天推送2条招聘信息,月累计60条");
			memberInfoTV2.setVisibility(View.VISIBLE);
			memberInfoTV2.setText("2.会员用户可以在技工培训观看超市理货员、超市收银员、车工的培训视频");
			memberInfoTV3.setVisibility(View.VISIBLE);
			memberInfoTV3.setText("3.免费领取咪咕互娱游戏礼包");
			memberInfoTV4.setVisibility(View.GONE);
			memberInfoTV5.setVisibility(View.GONE);
			break;
		case 3:
			memberInfoTV1.setVisibility(View.VISIBLE);
			memberInfoTV1.setText("1.可以为会员用户每天推送2条高薪职位信息,月累计60条");
			memberInfoTV2.setVisibility(View.VISIBLE);
			memberInfoTV2.setText("2.会员用户可以在技工培训观看全部培训视频");
			memberInfoTV3.setVisibility(View.VISIBLE);
			memberInfoTV3.setText("3.会员可以享受金牌猎头一对一vip服务");
			memberInfoTV4.setVisibility(View.VISIBLE);
			memberInfoTV4.setText("4.会员可以查看每周人社部的招聘信息");
			memberInfoTV5.setVisibility(View.VISIBLE);
			memberInfoTV5.setText("5.免费领取咪咕互娱游戏礼包");
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.member_pay_button:
			// Name and phone are required only when buying tier 3 while the stored
			// LlkcBody.MEMBER_LEVEL is not already 3. A field counts as missing only when it is
			// exactly empty, and the name is checked first, so at most one toast appears per tap.
			if (memberLevel == 3 && LlkcBody.MEMBER_LEVEL != 3) {
				if (realName.getText().toString().equals("")) {
					Toast.makeText(getContext(), "请输入真实姓名",
							Toast.LENGTH_SHORT).show();
				} else if (realPhone.getText().toString().equals("")) {
					Toast.makeText(getContext(), "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					prePay();
				}
			} else {
				prePay();
			}
			break;
		}
	}

	/**
	 * Runs only from paySuccess. It clears LlkcBody.payState, marks the button as ordered, and
	 * sets the in-memory level before saving it for LlkcBody.USER_ACCOUNT. It then starts
	 * LongRunningService with isflag set to true.
	 */
	private void payYiSuccess() {
		LlkcBody.payState = false;
		payBtn.setText("已订购");
		LlkcBody.MEMBER_LEVEL = memberLevel;
		LLKCApplication.getInstance().setMemberLevel(LlkcBody.USER_ACCOUNT, memberLevel);
		Intent intent = new Intent(this, LongRunningService.class);
		intent.putExtra("isflag", true);
		startService(intent);
	}

	/**
	 * Same launch pattern as the other member screens: a null intent is replaced, extras are kept,
	 * and the flags are overwritten with FLAG_ACTIVITY_SINGLE_TOP.
	 */
	public static void launch(Context c, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(c, MemberYiActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		c.startActivity(intent);

	}

	/**
	 * Only calls super, so the screen is not refreshed when it returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		closeOneAct(TAG);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutid, String title,
			String flag) {

	}

	@Override
	public void setDialogContent(AlertDialog d, int layout, String content,
			String flag) {

	}

	/**
	 * A click listener is attached only when the layout is R.layout.dialog_migu, where its button
	 * dismisses the dialog; null is returned in every case.
	 */
	@Override
	public View.OnClickListener setPositiveClickListener(final AlertDialog dialog,
			int layout, String flag) {
		if (layout == R.layout.dialog_migu) {
			dialog.findViewById(R.id.dialog_migu_button)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
		}
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog,
			int layout, String flag) {
		return null;
	}

	/**
	 * Every value is passed as a string, and the amount is the raw array entry, so level 3 sends
	 * "1500". GOODSNAME and ATTACH both carry the tier name, and GOODSCODE is generated fresh on
	 * each call.
	 */
	private void prePay() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MERCHANTID", "YOUR_MERCHANT_ID");
		params.put("KEY", "YOUR_MERCHANT_KEY");
		params.put("ORDERAMOUNT", String.valueOf(price[memberLevel - 1]));
		params.put("PAYTYPE", "3");
		params.put("GAMENAME", "易打工");
		params.put("GOODSCODE", getOutTradNo());
		params.put("GOODSNAME", level[memberLevel - 1]);
		params.put("GOODSNUM", "1");
		params.put("ATTACH", level[memberLevel - 1]);

		// The outcome comes back through mPayCallback rather than as a return value.
		BestPay.getInstance().pay(MemberYiActivity.this, params, mPayCallback);
	}

	/**
	 * Only paySuccess changes state; failure and cancel just show a toast, with the failure toast
	 * giving the library's code and message, and leave the level and button untouched.
	 */
	private PayCallback mPayCallback = new PayCallback() {
		@Override
		public void paySuccess(Map<String, String> orderParams) {
			Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT)
					.show();
			payYiSuccess();
		}

		@Override
		public void payFailed(Map<String, String> params, int errorCode, String errorMsg) {
			Toast.makeText(getApplicationContext(),
					"Code=" + errorCode + "   Msg=" + errorMsg, Toast.LENGTH_SHORT)
					.show();

		}

		@Override
		public void payCancel(Map<String, String> params) {

			Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT)
					.show();
		}
	};


	// Order number, sent as GOODSCODE (at most 6 bytes): the level followed by a five-digit random number
	private String getOutTradNo() {
		Random random = new Random();
		// nextInt(100000) gives 0 to 99999, and the zero padding keeps five digits: 42 becomes
		// "00042", so level 2 yields "200042".
		String strRandom = String.format("%05d", random.nextInt(100000));
		return memberLevel + strRandom;
	}
}
