/*
 * Lists training projects for the organ id passed in the launching intent and opens a detail
 * screen for the tapped row. onCreate builds the views, then starts FindTrainingCQTask. That task
 * shows a progress dialog, fetches a list of Train objects off the UI thread using organId, and
 * back on the UI thread points the trainList field at that list. The adapter reads trainList on
 * every call, so notifyDataSetChanged is enough to redraw. The dialog field is shared by the task
 * and onBackPressed; both dismiss it and set it to null.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.funciton.Train;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 培训查询
 */
public class FindTrainingCQActivity extends BaseActivity {
	/**
	 * Starts this screen from any context, creating an empty intent when none is given;
	 * FLAG_ACTIVITY_SINGLE_TOP keeps a second copy from stacking when this screen is already on
	 * top. Callers should add an "organId" extra, which initView reads.
	 */
	public static void launch(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, FindTrainingCQActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static final String TAG = "find_training_cq";
	/**
	 * Backing data for the adapter; it starts empty, so the list shows no rows until the task
	 * finishes, and onPostExecute replaces it rather than filling it.
	 */
	private List<Train> trainList = new ArrayList<Train>();
	ImageButton backiImageView;
	TextView titleTextView;
	private ListView trainListView;
	private FindTrainingCQAdapter adapter;

	/**
	 * Shared by the task and onBackPressed; null whenever no progress dialog is held.
	 */
	ProgressDialog dialog = null;
	/**
	 * Read from the "organId" extra in initView before the task starts; null when the extra is
	 * absent, and passed unchanged to the fetch.
	 */
	String organId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		// Turns off automatic activity duration tracking, so onResume and onPause report page
		// start and end under TAG instead.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.find_training_cq);
		initView();
		// Must run after initView, because the task uses organId and the adapter that initView
		// sets up.
		new FindTrainingCQTask().execute();

	}

	private void initView() {
		organId = getIntent().getStringExtra("organId");

		backiImageView = (ImageButton) findViewById(R.id.back);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText("培训项目");
		// 返回
		backiImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		trainListView = (ListView) findViewById(R.id.find_training_cq_list);
		adapter = new FindTrainingCQAdapter();
		trainListView.setAdapter(adapter);

		trainListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Takes the row's Train from the adapter and sends it as the "train"
						// extra, which FindTrainingDeatilActivity reads with getSerializableExtra.
						Train train = (Train) parent.getAdapter().getItem(position);
						Intent intent = new Intent();
						intent.putExtra("train", train);
						intent.setClass(getContext(),
								FindTrainingDeatilActivity.class);
						startActivity(intent);
					}
				});

	}

	/**
	 * Holds one row's views so getView can skip findViewById when a row is reused; it is stored as
	 * the row's tag.
	 */
	private final class FindTrainingCQAdapterView {
		TextView name;
		TextView time;
		TextView address;
	}

	// 重写listview的适配器
	private class FindTrainingCQAdapter extends BaseAdapter {
		/**
		 * Only the holder of the row currently being bound; getView reassigns it on each call
		 * before using it.
		 */
		FindTrainingCQAdapterView trainView;
		LayoutInflater layoutInflater;

		public FindTrainingCQAdapter() {
			layoutInflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			// Reads the outer field each time, so a list swapped in by onPostExecute is picked up.
			return trainList.size();
		}

		@Override
		public Object getItem(int position) {
			return trainList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and tagged only when the ListView has no recycled row;
			// otherwise the holder comes back from the tag.
			if (convertView == null) {
				trainView = new FindTrainingCQAdapterView();
				convertView = layoutInflater.inflate(R.layout.findtraining_item,
						null);
				trainView.name = (TextView) convertView
						.findViewById(R.id.findtraining_item_name);
				trainView.time = (TextView) convertView
						.findViewById(R.id.findtraining_item_time);
				trainView.address = (TextView) convertView
						.findViewById(R.id.findtraining_item_address);

				convertView.setTag(trainView);
			} else {

				trainView = (FindTrainingCQAdapterView) convertView.getTag();

			}
			// The name view gets getPxgz and the address view gets getPxnr.
			Train train = trainList.get(position);
			trainView.name.setText(train.getPxgz());
			trainView.address.setText(train.getPxnr());
			return convertView;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onBackPressed() {
		// Closes any loading dialog before leaving. closeOneAct gets the same TAG that onCreate
		// passed to addActMap.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		closeOneAct(TAG);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	/**
	 * Dialog hooks required by BaseActivity; this screen uses none of them, so they do nothing and
	 * the click hooks return null.
	 */
	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutId, String title,
			String tag) {

	}

	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId,
			String content, String tag) {

	}

	@Override
	public View.OnClickListener setPositiveClickListener(final AlertDialog dialog,
			int buttonId, String tag) {

		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(final AlertDialog dialog,
			int buttonId, String tag) {
		return null;
	}

	/**
	 * Loads the list off the UI thread; the params and progress values are not used.
	 */
	class FindTrainingCQTask extends AsyncTask<Object, Integer, List<Train>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates the dialog only when none is held, so an existing one is reused.
			if (dialog == null) {
				dialog = new ProgressDialog(getContext());
			}
			// Cancelable, so the back key can close the dialog while the fetch keeps running.
			dialog.setCancelable(true);
			dialog.setMessage(Tools.getStringFromRes(getContext(),
					R.string.loading));
			dialog.show();
		}

		@Override
		protected List<Train> doInBackground(Object... params) {
			// This local list shadows the field. It stays null if the fetch throws JSONException,
			// and that null tells onPostExecute to keep the current rows.
			List<Train> trainList = null;
			try {
				trainList = Community
						.getInstance(getContext()).getFindTrainingDetail(organId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return trainList;
		}

		@Override
		protected void onPostExecute(List<Train> result) {
			setProgressBarIndeterminateVisibility(false);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			// On null, the list and screen stay as they were. Otherwise the old list is cleared
			// and the field points at the result; for example, a fetch of 3 items makes getCount
			// return 3.
			if (result != null) {
				trainList.clear();
				trainList = result;
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

	}
}
