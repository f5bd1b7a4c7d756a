/*
 * Shows a menu of three membership tiers and, when one is tapped, opens MemberYiActivity with the
 * chosen tier passed as the integer extra "level" (1, 2 or 3). The screen registers itself under
 * TAG with addActMap when it is created. It removes that entry with closeOneAct when the user goes
 * back, before the normal back handling finishes it. The dialog hooks that BaseActivity requires
 * are left empty here.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;

public class MemberSelectActivity2 extends BaseActivity implements View.OnClickListener{
	/**
	 * Key used both to register this screen with addActMap and to remove it with closeOneAct, so
	 * the two calls must pass the same value.
	 */
	public static final String TAG = "memberselect2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG,getContext());
		// initView must run after setContentView, because findViewById finds nothing until the
		// layout is inflated.
		setContentView(R.layout.member_select);
		initView();
	}
	private TextView titleTV;
	private ImageButton back;
	RelativeLayout but1,but2,but3;
	
	private void initView(){
		titleTV=(TextView) this.findViewById(R.id.title_tv);
		titleTV.setText("咪咕易打工会员");
		back=(ImageButton)this.findViewById(R.id.back);
		back.setOnClickListener(this);
	
		but1 = (RelativeLayout) findViewById(R.id.member_select_but1);
		but2 = (RelativeLayout) findViewById(R.id.member_select_but2);
		but3 = (RelativeLayout) findViewById(R.id.member_select_but3);
		
		but1.setOnClickListener(this);
		but2.setOnClickListener(this);
		but3.setOnClickListener(this);
	}
	/**
	 * A null intent is replaced with a new one, and extras already on a supplied intent are kept;
	 * setFlags replaces any flags the caller set with FLAG_ACTIVITY_SINGLE_TOP, so a launch onto
	 * an instance already on top reuses it.
	 */
	public static void launch(Context c,Intent intent){
		if(intent == null)
		{
			intent = new Intent();
		}
		intent.setClass(c, MemberSelectActivity2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		c.startActivity(intent);
		
	}
	@Override
	public void onClick(View v){
		// Each click gets a fresh intent that carries only the level extra; MemberYiActivity reads
		// it with a default of 1.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.member_select_but1:
			intent.putExtra("level", 1);
			MemberYiActivity.launch(getContext(), intent);
			break;
		case R.id.member_select_but2:
			intent.putExtra("level", 2);
			MemberYiActivity.launch(getContext(), intent);
			break;
		case R.id.member_select_but3:
			intent.putExtra("level", 3);
			MemberYiActivity.launch(getContext(), intent);
			break;
				
		default:
			break;
		}
	}
	
	/**
	 * The title-bar back button also comes here, so both paths drop the map entry before the
	 * activity finishes.
	 */
	public void onBackPressed() {
		closeOneAct(TAG);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	/**
	 * The dialog hooks do nothing, and the two listener hooks below return null.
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
