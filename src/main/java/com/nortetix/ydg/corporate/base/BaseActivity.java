package com.nortetix.ydg.corporate.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Parent of every screen. A screen registers itself under its tag in ActContent.actMap and is
 * closed through that tag. Message dialogs are built here from a layout and filled by the screen.
 */
public abstract class BaseActivity extends Activity {

	public void addActMap(String tag, BaseActivity activity) {
		ActContent.actMap.put(tag, activity);
	}

	/** Finishes the screen registered under tag and removes it from the map. */
	public void closeOneAct(String tag) {
		BaseActivity activity = ActContent.actMap.remove(tag);
		if (activity != null) {
			activity.finish();
		}
	}

	public abstract BaseActivity getContext();

	public abstract void setDialogTitle(AlertDialog dialog, int layoutId, String title, String key);

	public abstract void setDialogContent(AlertDialog dialog, int layoutId, String content, String key);

	public abstract View.OnClickListener setPositiveClickListener(AlertDialog dialog, int layoutId, String key);

	public abstract View.OnClickListener setNegativeClickListener(AlertDialog dialog, int layoutId, String key);

	/**
	 * Shows an AlertDialog with the given layout, then lets the screen fill it: title, content and
	 * the two click listeners, each told the layout and the key.
	 */
	public void showMsgDialog(String key, int layoutId, Context context, String title, String content) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layoutId);
		setDialogTitle(dialog, layoutId, title, key);
		setDialogContent(dialog, layoutId, content, key);
		setPositiveClickListener(dialog, layoutId, key);
		setNegativeClickListener(dialog, layoutId, key);
	}
}
