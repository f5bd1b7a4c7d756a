package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service (an outside SDK, not served in a form with these calls).
 * It records nothing and sends nothing: the app's calls are accepted and ignored.
 */
public class MobclickAgent {

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
