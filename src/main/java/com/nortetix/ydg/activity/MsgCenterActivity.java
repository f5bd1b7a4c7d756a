/*
 * Shows the current account's saved jobs as a list, newest first, and opens a detail screen when a
 * row is tapped. Each time the screen resumes, InitMsgDataTask reads the jobs from the FinalDb
 * store off the UI thread, but only when LlkcBody.MEMBER_LEVEL is above zero. It then refills the
 * shared jobList in place, sorts it with MyComparator and tells MsgCenterAdapter to redraw. The
 * adapter and the click listener both read that same list, so a row position always maps to the
 * job shown in that row.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.funciton.Job;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.ui.DetailsActivity;
import com.garlelor.zl_app.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class MsgCenterActivity extends BaseActivity {

	public static final String TAG = "msg_center";
	private ListView msgListV;
	private MsgCenterAdapter msgAdapter;
	private TextView titleTV;
	private FinalDb finalDb;
	/**
	 * The adapter keeps this same reference, so the list must be changed in place with clear and
	 * addAll; assigning a new list would leave the adapter showing old rows.
	 */
	List<Job> jobList = new ArrayList<Job>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		setContentView(R.layout.msg_center);
		// Created before any resume, since InitMsgDataTask reads finalDb when it runs from
		// onResume.
		finalDb = FinalDb.create(this);
		initView();
	}

	private void initView() {
		titleTV = (TextView) this.findViewById(R.id.tap_top_tv_title);
		titleTV.setText(R.string.msg_center);
		
		msgListV = (ListView) this.findViewById(R.id.msg_center_listv);
		msgAdapter = new MsgCenterAdapter(getContext(), jobList);
		msgListV.setAdapter(msgAdapter);
		msgListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes jobList directly, which is valid because the adapter reads
				// the same list and no header views are added.
				String idString = jobList.get(position).getJobid();
				String cityString = jobList.get(position).getCityString();
				Intent intent = new Intent();
				intent.putExtra("newtime",jobList.get(position).getJobtime());
				intent.putExtra("newsalarymin",jobList.get(position).getSalary_min());
				intent.putExtra("newsalarymax",jobList.get(position).getSalary_max());
				intent.putExtra("idString", idString);
				// A missing or empty city falls back to the global LlkcBody.CITY_STRING, so
				// DetailsActivity always receives a city.
				if (cityString == null || cityString.equals("")) {
					cityString = LlkcBody.CITY_STRING;
				}
				intent.putExtra("cityString", cityString);
				intent.setClass(getContext(), DetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int dialogId, String text,
			String taskId) {

	}

	@Override
	public void setDialogContent(AlertDialog dialog, int dialogId, String text,
			String taskId) {

	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog,
			int dialogId, String taskId) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog,
			int dialogId, String taskId) {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
		// Runs on every resume, so the list reloads after returning from details. Non-members
		// never query, and their list stays as it was, which is empty on first show.
		if (LlkcBody.MEMBER_LEVEL > 0) {
			new InitMsgDataTask().execute();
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
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * super.onBackPressed is not called, so this activity is never finished by back. If
	 * MainActivity.mInstance is null, the press does nothing.
	 */
	@Override
	public void onBackPressed() {
		// Switch back to the first tab instead of leaving
		if (MainActivity.mInstance != null) {
			MainActivity.mInstance.setCurrentTab(0);
		}
	}

	/**
	 * Holds the activity's jobList reference rather than a copy, so notifyDataSetChanged alone
	 * picks up changes.
	 */
	private class MsgCenterAdapter extends BaseAdapter {
		List<Job> jobList;
		LayoutInflater layoutInflater;
		JobView jobView;

		private MsgCenterAdapter(Context c, List<Job> list) {
			jobList = list;
			layoutInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return jobList.size();
		}

		@Override
		public Object getItem(int position) {
			return jobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused. The JobView tag caches the four TextViews so
			// findViewById runs only for new rows.
			if (convertView == null) {
				jobView = new JobView();
				convertView = layoutInflater.inflate(R.layout.pagerframe_one_list,
						null);
				jobView.salary = (TextView) convertView.findViewById(R.id.salary);
				jobView.jobtime = (TextView) convertView.findViewById(R.id.jobtime);
				jobView.jobname = (TextView) convertView.findViewById(R.id.jobname);
				jobView.address = (TextView) convertView.findViewById(R.id.address);

				convertView.setTag(jobView);
			} else {
				jobView = (JobView) convertView.getTag();
			}

			String salary;
			// A minimum of "0" shows only the maximum. Otherwise a range is built, for example min
			// "3000" and max "5000 " gives "3000-5000".
			if("0".equals(jobList.get(position).getSalary_min())){
				salary = jobList.get(position).getSalary_max();
			}else{
				salary = jobList.get(position).getSalary_min() + "-" + jobList.get(position).getSalary_max().trim();
			}
			// Text longer than 14 characters is cut to its first 12 plus "...", so a 16-character
			// range shows as 15 characters.
			if (salary.length() > 14) {
				salary = salary.substring(0, 12) + "...";
			}
			jobView.salary.setText(salary);


			String jobtimeString = jobList.get(position).getJobtime();
			jobView.jobtime.setText(TimeUtil.getTimeStr2(jobtimeString, "yyyy-MM-dd"));
			jobView.jobname.setText(jobList.get(position).getJobname());
			jobView.address.setText(jobList.get(position).getAddress());
			return convertView;
		}
		public final class JobView {
			TextView salary;
			TextView jobtime;
			TextView jobname;
			TextView address;
		}
	}

	class MyComparator implements Comparator<Job> {

		@Override
		public int compare(Job lhs, Job rhs) {
			// Sorts in descending date order, so the newest job comes first. Both times are first
			// reduced to yyyy-MM-dd, which means jobs on the same day compare equal.
			int flag = 0;// 0 相等 -1 前>后 1 前<后
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt1;
			try {
				dt1 = sdf.parse(TimeUtil.getTimeStr2(lhs.getJobtime(), "yyyy-MM-dd"));
				Date dt2 = sdf.parse(TimeUtil.getTimeStr2(rhs.getJobtime(), "yyyy-MM-dd"));
				if (dt1.getTime() > dt2.getTime()) {
					flag = -1;
				} else if (dt1.getTime() < dt2.getTime()) {
					flag = 1;
				} else {
					flag = 0;
				}
			} catch (Exception e) {
				// If either time fails to parse, flag stays 0 and the two jobs are treated as
				// equal.
				e.printStackTrace();
			}
			return flag;
		}
	}

	class InitMsgDataTask extends AsyncTask<Object, Integer, List<Job>> {

		/**
		 * Runs on a background thread and returns every Job row whose account column matches the
		 * current account.
		 */
		@Override
		protected List<Job> doInBackground(Object... params) {
			// Escape single quotes so the account cannot break out of the literal
			return finalDb.findAllByWhere(Job.class, "account='"
					+ String.valueOf(LlkcBody.USER_ACCOUNT).replace("'", "''") + "'");
		}

		@Override
		protected void onPostExecute(List<Job> result) {
			// A null or empty result still clears the list, so rows from an earlier load or
			// account do not linger.
			if (result != null && result.size() > 0) {
				jobList.clear();
			    jobList.addAll(result);
			    Collections.sort(jobList, new MyComparator());
			}else{
				jobList.clear();
			}
			// Called only after the list is refilled and sorted, so the ListView never redraws a
			// half-updated list.
			msgAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}
}
