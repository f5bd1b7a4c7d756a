package com.garlelor.zl_app.cache;

import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * Loads pictures into image views: the default image at once, the picture when it has come.
 */
public class ImageCache {
	private static ImageCache instance;

	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public void loadImg(String url, ImageView imageView, int defaultResId) {
		FinalBitmap finalBitmap = FinalBitmap.create(imageView.getContext());
		finalBitmap.configLoadingImage(defaultResId);
		finalBitmap.display(imageView, url);
	}
}
