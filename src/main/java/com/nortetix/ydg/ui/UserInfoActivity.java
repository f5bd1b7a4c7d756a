/*
 * Shows a member's name and sign from a Serializable Friend passed as "member". When that extra is
 * missing, it shows the string extra "uid" in the name field and leaves the sign field as the
 * layout sets it.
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
 * A member's details: the name and sign of the Friend handed over under "member", or, from the
 * life show, the user id handed over under "uid".
 */
public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity);
		TextView name = (TextView) findViewById(R.id.userinfo_name);
		TextView sign = (TextView) findViewById(R.id.userinfo_sign);
		// A Friend extra takes precedence over "uid".
		Friend member = (Friend) getIntent().getSerializableExtra("member");
		if (member != null) {
			name.setText(member.getUname());
			sign.setText(member.getSign());
		} else {
			// Without "member" the uid itself becomes the shown name, and the sign view keeps its
			// layout text.
			name.setText(getIntent().getStringExtra("uid"));
		}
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
