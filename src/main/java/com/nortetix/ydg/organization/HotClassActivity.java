package com.nortetix.ydg.organization;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.organization.Organization.ClassfiyHot;

/**
 * 热门分类: shows the category ("id") and the city ("city") FindTrainingActivity hands it.
 */
public class HotClassActivity extends BaseActivity {
	public static final String TAG = "hot_class";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		setContentView(R.layout.hot_class);
		String id = getIntent().getStringExtra("id");
		String name = "";
		for (ClassfiyHot cls : NavigationMethod.oneListRequest()) {
			if (cls.getClsId().equals(id)) {
				name = cls.getClsName();
			}
		}
		((TextView) findViewById(R.id.title_tv)).setText(name);
		((TextView) findViewById(R.id.title_tv_position)).setText(getIntent().getStringExtra("city"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		closeOneAct(TAG);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutId, String title, String tag) {

	}

	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId, String content, String tag) {

	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int buttonId, String tag) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog, int buttonId, String tag) {
		return null;
	}
}
