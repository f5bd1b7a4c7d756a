package com.nortetix.ydg;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortetix.ydg.funciton.LlkcBody;

/**
 * The application: keeps the one instance, tells whether a network is up and keeps each account's
 * member level in the "member" preferences.
 */
public class LLKCApplication extends Application {
	private static LLKCApplication instance;

	public static LLKCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		updateData();
	}

	public boolean isOpenNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Saves the member level under the account (an account not signed in is kept as "null"). */
	public void setMemberLevel(String account, int level) {
		getSharedPreferences("member", Context.MODE_PRIVATE).edit()
				.putInt(String.valueOf(account), level).commit();
	}

	/** Loads the saved member level of the current account into LlkcBody.MEMBER_LEVEL (0 when none). */
	public void updateData() {
		SharedPreferences preferences = getSharedPreferences("member", Context.MODE_PRIVATE);
		LlkcBody.MEMBER_LEVEL = preferences.getInt(String.valueOf(LlkcBody.USER_ACCOUNT), 0);
	}
}
