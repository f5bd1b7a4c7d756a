package com.nortetix.ydg.corporate.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown through one shared instance.
 */
public class MyToast {
	private static MyToast toast;

	public static MyToast getToast() {
		if (toast == null) {
			toast = new MyToast();
		}
		return toast;
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
