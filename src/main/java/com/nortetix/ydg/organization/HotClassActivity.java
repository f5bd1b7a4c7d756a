/*
 * Lists the training projects of one hot category in one city, both taken from the launching
 * intent. onCreate titles the screen and builds the list and its click handler. It then starts
 * HotClassTask, which fetches the projects off the main thread and appends them to the adapter
 * when done. Tapping a row passes that Train to FindTrainingDeatilActivity. The screen is
 * registered under TAG on creation and closed under the same tag on back.
 */
package com.nortetix.ydg.organization;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.activity.FindTrainingDeatilActivity;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.funciton.Train;
import com.nortetix.ydg.organization.Organization.ClassfiyHot;
import com.garlelor.zl_app.connection.Community;

import java.util.List;

import org.json.JSONException;

/**
 * 热门分类: the training projects of the category ("id") for the city ("city") FindTrainingActivity
 * hands it; a project opens its details.
 */
public class HotClassActivity extends BaseActivity {
	public static final String TAG = "hot_class";
	private ArrayAdapter<Train> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		setContentView(R.layout.hot_class);
		// The title is looked up in the fixed list from NavigationMethod. An id that matches no
		// entry, or a null id, leaves the title empty.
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
		// rows like an organisation's projects: the project, its organisation and area
		adapter = new ArrayAdapter<Train>(this, R.layout.findtraining_item, R.id.findtraining_item_name) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Train train = getItem(position);
				((TextView) row.findViewById(R.id.findtraining_item_name)).setText(train.getPxxm());
				((TextView) row.findViewById(R.id.findtraining_item_time)).setText(train.getName());
				((TextView) row.findViewById(R.id.findtraining_item_address)).setText(train.getAddress());
				return row;
			}
		};
		ListView listView = (ListView) findViewById(R.id.hot_class_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				Intent intent = new Intent();
				// The Train goes into the intent as an extra, so it must be Serializable or
				// Parcelable for this call to compile.
				intent.putExtra("train", adapter.getItem(position));
				intent.setClass(getContext(), FindTrainingDeatilActivity.class);
				startActivity(intent);
			}
		});
		// The id and the city arrive in doInBackground as params[0] and params[1]. The order must
		// match getHotClassList's arguments.
		new HotClassTask().execute(id, getIntent().getStringExtra("city"));
	}

	class HotClassTask extends AsyncTask<String, Integer, List<Train>> {

		@Override
		protected List<Train> doInBackground(String... params) {
			try {
				return Community.getInstance(getContext()).getHotClassList(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Train> result) {
			if (result != null) {
				// This runs on the main thread, and addAll notifies the ListView, so the rows
				// appear without a separate refresh.
				adapter.addAll(result);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed, using the same tag that onCreate passed to addActMap.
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
