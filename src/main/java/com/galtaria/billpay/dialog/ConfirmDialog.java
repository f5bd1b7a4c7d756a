package com.galtaria.billpay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 确认对话框：上方内容、下方提示、底部按钮（左取消，右确认）
 * <p>
 */
public class ConfirmDialog
{
    private Activity activity;
    private Dialog dialog;
    private LinearLayout aboveLayout;
    private LinearLayout belowLayout;
    private LinearLayout buttonLayout;

    public ConfirmDialog(Activity activity)
    {
	this.activity = activity;
	int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
	LinearLayout root = new LinearLayout(activity);
	root.setOrientation(LinearLayout.VERTICAL);
	root.setPadding(padding, padding, padding, padding);
	aboveLayout = new LinearLayout(activity);
	aboveLayout.setOrientation(LinearLayout.VERTICAL);
	belowLayout = new LinearLayout(activity);
	belowLayout.setOrientation(LinearLayout.VERTICAL);
	buttonLayout = new LinearLayout(activity);
	buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
	root.addView(aboveLayout);
	root.addView(belowLayout);
	root.addView(buttonLayout);

	// a light frame, so that the dark lines of the order read clearly
	dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setCancelable(false);
	dialog.setContentView(root);
    }

    private void addButton(String text, View.OnClickListener listener, int index)
    {
	Button button = new Button(activity);
	button.setText(text);
	button.setOnClickListener(listener);
	buttonLayout.addView(button, Math.min(index, buttonLayout.getChildCount()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void addNegativeButton(String text, View.OnClickListener listener)
    {
	addButton(text, listener, 0);
    }

    public void addPositiveButton(String text, View.OnClickListener listener)
    {
	addButton(text, listener, Integer.MAX_VALUE);
    }

    public void addAboveView(View view)
    {
	aboveLayout.addView(view);
    }

    public void addBelowView(View view)
    {
	belowLayout.addView(view);
    }

    public void show()
    {
	if (!activity.isFinishing())
	{
	    dialog.show();
	}
    }

    public void dismiss()
    {
	if (dialog.isShowing())
	{
	    dialog.dismiss();
	}
    }
}
