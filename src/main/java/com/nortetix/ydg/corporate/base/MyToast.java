/*
 * A lazy singleton that holds one Toast built from the application context, so later calls change
 * the text of that one toast instead of adding another.
 */
package com.nortetix.ydg.corporate.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown through one shared instance.
 */
public class MyToast {
	private static MyToast toast;
	private Toast mToast;

	public static MyToast getToast() {
		if (toast == null) {
			toast = new MyToast();
		}
		return toast;
	}

	public void showToast(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}
}
