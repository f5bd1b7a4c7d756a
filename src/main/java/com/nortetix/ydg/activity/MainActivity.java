/*
 * The start screen sends clicks from nine views to one onClick that switches on the view id. It
 * opens a screen, or opens an account screen only after the sign-in check, or changes the tab. It
 * registers itself under "main" in the shared activity map and in the static mInstance, and
 * onDestroy clears both. The dialog hooks it must implement from BaseActivity are left empty.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.ui.AchievementActivity;
import com.nortetix.ydg.ui.LoginActivity;

/**
 * The start: the home entries and the tab bar (home, message centre, contacts). The tab screens are
 * activities of their own that this one brings to the front; their back key returns here through
 * {@link #setCurrentTab(int)}.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "main";
	/**
	 * Set in onCreate and set back to null in onDestroy, so any reader must expect null.
	 */
	public static MainActivity mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		// Registering under TAG lets any screen finish this one with closeOneAct("main").
		addActMap(TAG, getContext());
		setContentView(R.layout.main);
		int[] ids = { R.id.home_layout_train, R.id.home_layout_employ, R.id.fgroup_layout_lifeshow,
				R.id.personal_center_preferentialcard_layout, R.id.personal_center_member_layout,
				R.id.personal_center_achievement, R.id.main_tab_home, R.id.main_tab_msg, R.id.main_tab_contacts };
		// Each id must be in R.layout.main, because findViewById returns null for an absent id and
		// the call below would then throw.
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_layout_train:
			FindTrainingActivity.launch(this, null);
			break;
		case R.id.home_layout_employ:
			EmploymentPolicyActivity.launch(this, null);
			break;
		case R.id.fgroup_layout_lifeshow:
			// The target opens only when signedIn() returns true; otherwise signedIn() has already
			// opened the sign-in screen.
			if (signedIn()) {
				LifeShowActivity.launch(this, null);
			}
			break;
		case R.id.personal_center_preferentialcard_layout:
			if (signedIn()) {
				PreferentialCardActivity.launch(this, null);
			}
			break;
		case R.id.personal_center_member_layout:
			if (signedIn()) {
				MemberSelectActivity2.launch(this, null);
			}
			break;
		case R.id.personal_center_achievement:
			if (signedIn()) {
				AchievementActivity.launch(this, null);
			}
			break;
		case R.id.main_tab_home:
			setCurrentTab(0);
			break;
		case R.id.main_tab_msg:
			setCurrentTab(1);
			break;
		case R.id.main_tab_contacts:
			setCurrentTab(2);
			break;
		}
	}

	/** The account's own screens: signed out, the sign-in opens instead. */
	private boolean signedIn() {
		if (!LlkcBody.isLogin()) {
			LoginActivity.launch(this, null);
		}
		// The login state is read again here, after the sign-in screen may have been launched.
		return LlkcBody.isLogin();
	}

	/** 0 brings the home back to the front, 1 the message centre, 2 the contacts. */
	public void setCurrentTab(int index) {
		// The index must be 0, 1 or 2, or the array access throws. With
		// FLAG_ACTIVITY_REORDER_TO_FRONT, a running instance of the target is moved to the front
		// instead of a new one being created; for example, index 1 raises the existing message
		// centre.
		Class<?>[] tabs = { MainActivity.class, MsgCenterActivity.class, ContactsActivity.class };
		Intent intent = new Intent(this, tabs[index]);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Removes the "main" entry and finishes what it holds before the static reference is
		// dropped.
		closeOneAct(TAG);
		mInstance = null;
		super.onDestroy();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	/**
	 * These do nothing, so a dialog from showMsgDialog on this screen keeps its bare layout and
	 * gets no listeners.
	 */
	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutid, String title, String flag) {
	}

	@Override
	public void setDialogContent(AlertDialog d, int layout, String content, String flag) {
	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int layout, String flag) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog, int layout, String flag) {
		return null;
	}
}
