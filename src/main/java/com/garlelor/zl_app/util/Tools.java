package com.garlelor.zl_app.util;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class Tools {

	public static String getStringFromRes(Context context, int resId) {
		return context.getString(resId);
	}

	/** True for an http or https address. */
	public static boolean isUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** Shows the drawable grey (no colour) as the image view's background. */
	public static void porBecomeGrey(Context context, ImageView imageView, int drawableId) {
		Drawable drawable = context.getResources().getDrawable(drawableId).mutate();
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
		imageView.setBackgroundDrawable(drawable);
	}
}
