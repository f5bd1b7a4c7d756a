/*
 * Shows one pushed job from plain string extras: its id, salary, publish time and city. Each value
 * is written into a labelled TextView. Nothing is fetched, and the screen is registered under TAG
 * and closed under it on back.
 */
package com.nortetix.ydg.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.garlelor.zl_app.util.TimeUtil;

/**
 * Shows the pushed job it is handed: "newtime" (ms), "newsalarymin", "newsalarymax", "idString"
 * and "cityString".
 */
public class DetailsActivity extends BaseActivity {

	public static final String TAG = "details";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		setContentView(R.layout.detail_activity);

		// breakbutton behaves exactly like the system back key, so both paths go through
		// closeOneAct.
		findViewById(R.id.breakbutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Intent intent = getIntent();
		String min = intent.getStringExtra("newsalarymin");
		String max = intent.getStringExtra("newsalarymax");
		((TextView) findViewById(R.id.detail_name)).setText("岗位编号：" + intent.getStringExtra("idString"));
		((TextView) findViewById(R.id.detail_type)).setText("薪资：" + ("0".equals(min) ? max : min + "-" + max));
		((TextView) findViewById(R.id.detail_intro)).setText("发布时间：" + TimeUtil.getTimeStr2(intent.getStringExtra("newtime"), "yyyy-MM-dd"));
		((TextView) findViewById(R.id.detail_direction)).setText("城市：" + intent.getStringExtra("cityString"));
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
	public void setDialogTitle(AlertDialog dialog, int layoutId, String title, String id) {
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId, String content, String id) {
	}

	@Override
	public OnClickListener setPositiveClickListener(AlertDialog dialog, int layoutId, String id) {
		return null;
	}

	@Override
	public OnClickListener setNegativeClickListener(AlertDialog dialog, int layoutId, String id) {
		return null;
	}
}
