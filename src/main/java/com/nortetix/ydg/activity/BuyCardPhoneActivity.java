/*
 * Collects a phone number for a card chosen on the previous screen and submits the purchase in the
 * background. onCreate reads the card id from the "cardId" extra, and the buy button's handler
 * stores the trimmed number in phoneStr before starting BuyCardPhoneTask. That task shows the
 * shared progress dialog, calls Community.buyCardPhone(id, phoneStr) off the UI thread, and then
 * dismisses the dialog. It closes this screen through closeOneAct(TAG) only when the call returns
 * TRUE. The dialog field is shared by the task and onBackPressed, and both dismiss it and null it.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.Tools;

import org.json.JSONException;

public class BuyCardPhoneActivity extends BaseActivity{

	/**
	 * Key under which onCreate registers this screen with addActMap and which closeOneAct uses to
	 * finish it; also the page name reported to analytics.
	 */
	public static final String TAG = "buycardphone";
	
	private TextView titleTV;
	private TextView sureBtn;

	private EditText phone;
	private Button buyBtn;
	/**
	 * Card id from the "cardId" extra; it is null if the caller put no such extra.
	 */
	private String id;
	
	/**
	 * Written on the UI thread by the click handler before the task starts, then read by
	 * doInBackground.
	 */
	private String phoneStr;
	
	ProgressDialog dialog = null;
	
	/**
	 * A null intent is replaced with an empty one; setFlags overwrites any flags the caller set,
	 * leaving only SINGLE_TOP.
	 */
	public static void launch(Context from, Intent intent) {
		if (null == intent) {
			intent = new Intent();
		}
		intent.setClass(from, BuyCardPhoneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		MobclickAgent.openActivityDurationTrack(false); // 停止自动统计页面
		MobclickAgent.updateOnlineConfig(this);

		setContentView(R.layout.buy_card_phone);
		id = getIntent().getStringExtra("cardId");
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		titleTV = (TextView)findViewById(R.id.title_tv);
		titleTV.setText(R.string.preferential_card);
		sureBtn = (TextView)findViewById(R.id.btn);
		sureBtn.setVisibility(View.GONE);

		phone = (EditText)findViewById(R.id.buy_card_phone_ed);
		buyBtn = (Button)findViewById(R.id.buy_card_phone_button);
		buyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input such as "  " count as empty.
				phoneStr = phone.getText().toString().trim();
				if (phoneStr.equals("")) {
					MyToast.getToast().showToast(getContext(), "请先填写电话号码");
				}else {
					new BuyCardPhoneTask().execute();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onBackPressed() {
		// The dialog is dismissed before the window goes away, and nulling it makes the next task
		// build a fresh one.
		if(null!=dialog&& dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
		closeOneAct(TAG);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogTitle(AlertDialog dialog,
			int layoutId, String title, String key) {

	}

	@Override
	public void setDialogContent(AlertDialog dialog,
			int layoutId, String content, String key) {

	}

	@Override
	public OnClickListener setPositiveClickListener(final AlertDialog dialog,
			int layoutId, String key) {
		return null;
	}

	@Override
	public OnClickListener setNegativeClickListener(final AlertDialog dialog,
			int layoutId, String key) {
		return null;
	}
	
	class BuyCardPhoneTask extends AsyncTask<Object, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog left over from an earlier run; a new one is created only after a
			// dismissal has set the field to null.
			if(null==dialog){
				dialog = new ProgressDialog(getContext());
			}
			dialog.setCancelable(true);
			dialog.setMessage(Tools.getStringFromRes(getApplicationContext(),
					R.string.loading));
			dialog.show();
		}
		@Override
		protected Boolean doInBackground(Object... params) {
			// Stays null if parsing throws JSONException, and onPostExecute then treats it like a
			// failure.
			Boolean bool = null;
			try {
				bool = Community.getInstance(getContext()).buyCardPhone(id, phoneStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}				
			return bool;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			BuyCardPhoneActivity.this.setProgressBarIndeterminateVisibility(false);
			if(null!=dialog&& dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
			// Boolean.TRUE.equals is false for both null and FALSE, so the screen stays open on
			// any failure.
			if(Boolean.TRUE.equals(result)){
				closeOneAct(TAG);
			}
			super.onPostExecute(result);
		}
		
	}
	
}
