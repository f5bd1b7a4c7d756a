package com.chinaMobile;

import android.content.Context;

/**
 * Stand-in for the China Mobile analytics service (an outside SDK that cannot be had here).
 * It records nothing and sends nothing: the app's calls are accepted and ignored.
 */
public class MobileAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
