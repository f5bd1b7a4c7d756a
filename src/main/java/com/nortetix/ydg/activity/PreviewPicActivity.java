/*
 * A picture viewer. Callers put "picUrl" into the intent they pass to launch. onCreate hands that
 * address to the shared ImageCache with a default drawable, and a tap on the picture finishes the
 * screen.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.garlelor.zl_app.cache.ImageCache;

/** The picture under "picUrl", whole; a tap closes it. */
public class PreviewPicActivity extends BaseActivity {

	/**
	 * setClass replaces any target the caller's intent had; a null intent becomes an empty one
	 * that carries no "picUrl".
	 */
	public static void launch(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, PreviewPicActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_resource_pic);
		ImageView pic = (ImageView) findViewById(R.id.pic_preview);
		// The drawable passed after the view is the fallback given to the cache's loader.
		ImageCache.getInstance().loadImg(getIntent().getStringExtra("picUrl"), pic, R.drawable.default_img);
		pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	/**
	 * The dialog hooks are empty because this screen fills no message dialogs.
	 */
	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutId, String title, String key) {
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId, String content, String key) {
	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int layoutId, String key) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog, int layoutId, String key) {
		return null;
	}
}
