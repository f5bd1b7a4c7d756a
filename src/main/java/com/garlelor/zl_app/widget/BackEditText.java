package com.garlelor.zl_app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** An EditText that tells its listener of the back key before the input method takes it. */
public class BackEditText extends EditText {

	public interface OnKeyBackPressed {
		void back_pressed();
	}

	private OnKeyBackPressed onKeyBackPressed;

	public BackEditText(Context context) {
		super(context);
	}

	public BackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void SetOnKeybackPressed(OnKeyBackPressed onKeyBackPressed) {
		this.onKeyBackPressed = onKeyBackPressed;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBackPressed != null) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onKeyBackPressed.back_pressed();
			}
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
