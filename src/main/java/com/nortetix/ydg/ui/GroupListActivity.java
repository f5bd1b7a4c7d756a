/*
 * Shows the group list layout. It offers a static launch helper so that callers can open it from
 * any Context, with or without extras of their own.
 */
package com.nortetix.ydg.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;

/**
 * The workmates' groups, opened from the contacts' worker entry once signed in.
 */
public class GroupListActivity extends BaseActivity {

	/**
	 * A null intent is replaced by an empty one. A caller's intent keeps its extras and flags, but
	 * setClass always points it at this screen.
	 */
	public static void launch(Context c, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(c, GroupListActivity.class);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouplist_activity);
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int vid, String title, String regtext) {
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int vid, String content, String regtext) {
	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int vid, String regtext) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog, int vid, String regtext) {
		return null;
	}
}
