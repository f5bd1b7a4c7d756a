/*
 * A second-level picker. It reads a City and a list of Obj from the extras and lists the city name
 * followed by each Obj's text. A tap returns a new City that carries only the chosen name. The
 * screen is registered under "level2", so both a pick and the back key finish it through
 * closeOneAct.
 */
package com.nortetix.ydg.corporate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The area handed under "key" (a City) as the first row, then its sub-areas ("list" of Obj). The
 * pick goes back to the caller as a City of that name under "obj", with RESULT_OK.
 */
public class Level2Activity extends BaseActivity {

	public final static String Tag = "level2";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(Tag, getContext());
		setContentView(R.layout.list);
		Bundle extras = getIntent().getExtras();
		// Both extras are required: a missing "key" makes key.name throw, and a missing "list"
		// makes the loop throw.
		City key = (City) extras.getSerializable("key");
		final List<Obj> objs = (List<Obj>) extras.getSerializable("list");
		((TextView) findViewById(R.id.title_tv)).setText(key.name);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Row 0 is the parent area itself, so the whole area can be picked. For example, with two
		// sub-areas there are three rows, and position 2 returns the second sub-area's name.
		final List<String> names = new ArrayList<String>();
		names.add(key.name);
		for (Obj obj : objs) {
			names.add(obj.arg);
		}
		ListView listv = (ListView) findViewById(R.id.list);
		listv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_tv, R.id.item_tv, names));
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only name is set; countys stays null, so getCountys() on the returned City gives
				// null.
				City city = new City();
				city.name = names.get(position);
				Intent intent = new Intent();
				intent.putExtra("obj", city);
				// The result is set before closeOneAct finishes the screen, because a result set
				// after finishing does not reach the caller.
				setResult(Activity.RESULT_OK, intent);
				closeOneAct(Tag);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back sets no result, so the caller receives RESULT_CANCELED.
		closeOneAct(Tag);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int contentViewId, String title, String objName) {
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int contentViewId, String content, String objName) {
	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int contentViewId, String objName) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog, int contentViewId, String objName) {
		return null;
	}
}
