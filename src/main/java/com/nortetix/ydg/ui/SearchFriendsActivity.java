/*
 * Live friend search: each text change clears the list and fills it again from
 * ApplicationData.searchFriends for the current text. Each row shows the friend's name and sign.
 * Nothing is fetched here, and the screen is not registered with addActMap.
 */
package com.nortetix.ydg.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.ApplicationData;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.funciton.Friend;

/**
 * Searches the loaded friends by name as the text is typed.
 */
public class SearchFriendsActivity extends BaseActivity {

	ArrayAdapter<Friend> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seachfriends_activity);
		// The third argument names the row's TextView that ArrayAdapter fills by default. getView
		// then overwrites it with the name and fills the sign beside it.
		adapter = new ArrayAdapter<Friend>(this, R.layout.seach_friend_list_item, R.id.friend_name) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Friend friend = getItem(position);
				((TextView) view.findViewById(R.id.friend_name)).setText(friend.getUname());
				((TextView) view.findViewById(R.id.friend_adress)).setText(friend.getSign());
				return view;
			}
		};
		((ListView) findViewById(R.id.seach_friend_list)).setAdapter(adapter);
		((EditText) findViewById(R.id.seach_friend_key)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The list is cleared first, so each keystroke replaces the results rather than
				// adding to them.
				adapter.clear();
				// Empty text, for example after deleting the last character, leaves the list empty
				// instead of listing every friend.
				if (s.length() > 0) {
					// The whole text typed so far is searched each time, not just the change that
					// triggered the callback.
					adapter.addAll(ApplicationData.searchFriends(s.toString()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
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
