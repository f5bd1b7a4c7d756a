/*
 * Shows the details of one membership service supplied by the caller. The name, price, content,
 * method and phone all arrive as string extras on the launching intent. onCreate copies them into
 * fields, and initData writes them into the layout's text views, using the name for the title as
 * well. Like the other member screens, it registers under TAG in the base activity map and removes
 * that entry on back.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;

public class MemberSmsActivity extends BaseActivity {
	/**
	 * Same value as MemberYiActivity.TAG, so both screens register and close under one key in the
	 * activity map.
	 */
	public static final String TAG = "member";
	private TextView titleTV;
	private TextView memberName, memberPrice, memberContent, memberMethod,
			memberPhone;
	private String name, price, content, method, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		setContentView(R.layout.member_sms);
		// The extras must be read before initData runs, because initData only copies these fields;
		// getStringExtra returns null for a missing key.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		price = intent.getStringExtra("price");
		content = intent.getStringExtra("content");
		method = intent.getStringExtra("method");
		phone = intent.getStringExtra("phone");
		initView();
		initData();
	}

	private void initView() {
		titleTV = (TextView) this.findViewById(R.id.title_tv);
		memberName = (TextView) this.findViewById(R.id.member_name);
		memberPrice = (TextView) this.findViewById(R.id.member_price);
		memberContent = (TextView) this.findViewById(R.id.member_content);
		memberMethod = (TextView) this.findViewById(R.id.member_method);
		memberPhone = (TextView) this.findViewById(R.id.member_phone);
		this.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	/**
	 * Must follow initView, since the view fields are null until it binds them; a null name leaves
	 * the title empty, but the concatenated label reads with the literal text "null".
	 */
	private void initData() {
		titleTV.setText(name);
		memberName.setText("业务名称：" + name);
		memberPrice.setText("业务资费：" + price);
		memberContent.setText(content);
		memberMethod.setText(method);
		memberPhone.setText(phone);
	}

	/**
	 * Same launch pattern as the other member screens: a null intent is replaced, the caller's
	 * extras are kept, and the flags are overwritten with FLAG_ACTIVITY_SINGLE_TOP.
	 */
	public static void launch(Context c, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(c, MemberSmsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		c.startActivity(intent);

	}

	/**
	 * Removes this screen's map entry before the superclass finishes the activity; the title-bar
	 * back button also routes here.
	 */
	@Override
	public void onBackPressed() {
		closeOneAct(TAG);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	/**
	 * The dialog hooks are empty, and the listener hooks return null.
	 */
	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutid, String title,
			String flag) {

	}

	@Override
	public void setDialogContent(AlertDialog d, int layout, String content,
			String flag) {

	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog,
			int layout, String flag) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog,
			int layout, String flag) {
		return null;
	}

}
