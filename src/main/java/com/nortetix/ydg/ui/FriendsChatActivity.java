/*
 * Opens a chat with the Friend passed as a Serializable under "toObj", and titles the screen with
 * that friend's name. Unlike the other screens, it is not registered with addActMap.
 */
package com.nortetix.ydg.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.funciton.Friend;

/**
 * The chat screen for the friend handed over under "toObj": shows whom the chat is with.
 */
public class FriendsChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendschat_activity);
		Friend toObj = (Friend) getIntent().getSerializableExtra("toObj");
		// Without a "toObj" extra, the title keeps the text from the layout instead of failing.
		if (toObj != null) {
			((TextView) findViewById(R.id.title_card)).setText(toObj.getUname());
		}
	}

	/**
	 * The dialog hooks below are empty and return null listeners.
	 */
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
