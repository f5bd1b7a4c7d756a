/*
 * Shows the user's badges in a grid, lets them tick up to six, and saves that choice to the
 * server. The badges live in the static ApplicationData.AchievementList. AchievementListTask fills
 * that list from Community, GridViewAdapter reads and toggles it, and the save button joins the
 * ticked ids into badgeIds for getTaskOPerateBadge. A badge is ticked when getAch_default() is "1"
 * and owned when getAch_tohave() is "1", and sortAchievementList puts ticked badges first. Tapping
 * a badge picture stores that badge in the achievement field and opens the achievement_dialog
 * layout, whose views setPositiveClickListener fills. addActMap and closeOneAct register and close
 * this screen under TAG.
 */
package com.nortetix.ydg.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.Achievement;
import com.nortetix.ydg.corporate.ApplicationData;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.LlkcBody;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.net_port.WSError;
import com.garlelor.zl_app.util.Tools;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementActivity extends BaseActivity {

	/**
	 * Key for addActMap and closeOneAct, and the page name sent to MobclickAgent.
	 */
	public static final String TAG = "achievement";
	// 定义:第一个按钮, 第二个 按钮 与 标题view.
	ImageButton back, friends;
	TextView title_card;
	/**
	 * Reused as the Save button in init.
	 */
	Button tap_top_btn;
	// GridView
	GridView gridview;
	GridViewAdapter adapter;
	/**
	 * Badge whose dialog is shown; set by the picture click listener and read by
	 * setPositiveClickListener.
	 */
	Achievement achievement;
	// 本地化徽章 id
	String badgeIds = "";
	// 菊花旋转
	ProgressDialog dialog = null;

	/**
	 * Uses the caller's intent, or a new one if none is given. setFlags replaces any flags the
	 * caller set, and SINGLE_TOP stops a second launch from stacking another copy when this screen
	 * is already on top.
	 */
	public static void launch(Context c, Intent intent) {

		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(c, AchievementActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		c.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		// 禁止默认的页面统计方式
		MobclickAgent.openActivityDurationTrack(false);
		// 更新友盟在线参数
		MobclickAgent.updateOnlineConfig(this);

		setContentView(R.layout.achievement_lay);

		// AchievementList is static, so it is fetched only while empty. Later opens reuse it and
		// only re-sort it; leaving with back empties it, so unsaved choices are not kept.
		if (ApplicationData.AchievementList.size() == 0) {
			// onPostExecute runs on the main thread after onCreate returns, so the adapter built
			// in init below exists by the time it calls notifyDataSetChanged.
			new AchievementListTask().execute();
		} else {
			sortAchievementList();
		}

		// Must follow setContentView, because init looks up views in that layout.
		init();

	}

	void init() {
		back = (ImageButton) findViewById(R.id.back);
		tap_top_btn = (Button) findViewById(R.id.reg_button);
		friends = (ImageButton) findViewById(R.id.friends);
		title_card = (TextView) findViewById(R.id.title_card);

		// 第一个按钮是 退出
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the progress dialog is dismissed and the shared
				// list is cleared.
				onBackPressed();
			}
		});

		title_card.setText(R.string.achievement);
		friends.setVisibility(View.GONE);
		// 第二个按钮是 保存
		tap_top_btn.setVisibility(View.VISIBLE);
		tap_top_btn.setText(R.string.save);
		// Joins the ticked badge ids in list order; for example, ticked ids 3 and 7 give "3,7".
		// With nothing ticked, an empty string is sent.
		tap_top_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 本地化徽章id 处理
				badgeIds = "";
				for (int i = 0; i < ApplicationData.AchievementList.size(); i++) {
					Achievement achieve = ApplicationData.AchievementList
							.get(i);
					if ("1".equals(achieve.getAch_default())) {
						// The first id gets no leading comma.
						if (badgeIds.equals("")) {
							badgeIds = achieve.getBadgeId();
						} else {
							badgeIds += "," + achieve.getBadgeId();
						}
					}
				}
				// 提交网络 成功后既关闭本窗口
				new getTaskOPerateBadge().execute();
			}
		});

		// 中部GridView
		gridview = (GridView) findViewById(R.id.achievement_list);
		adapter = new GridViewAdapter();
		gridview.setAdapter(adapter);
	}

	/**
	 * Compares the strings in reverse, so "1" (ticked) comes before "0". Collections.sort is
	 * stable, so badges keep their order within each group.
	 */
	private void sortAchievementList() {
		// 排序让已选中的徽章排前面
		Collections.sort(ApplicationData.AchievementList,
				new Comparator<Achievement>() {
					public int compare(Achievement lhs, Achievement rhs) {
						return rhs.getAch_default().compareTo(
								lhs.getAch_default());
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
		// Page timing is reported by hand, because automatic duration tracking was turned off in
		// onCreate.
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
		// Dismissed before leaving so the dialog is not left attached to a finished window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		ApplicationData.AchievementList.clear();
		closeOneAct(TAG);
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId,
			String content, String id) {
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutId,
			String title, String id) {
	}

	/**
	 * Fills the badge dialog from the achievement field and makes the close image dismiss it. The
	 * method returns null rather than a positive-button listener.
	 */
	@Override
	public View.OnClickListener setPositiveClickListener(final AlertDialog dialog,
			int layoutRes, String requestID) {

		ImageView head = (ImageView) dialog
				.findViewById(R.id.achievement_dialog_head);
		// The drawable was chosen by sex and position in AchievementListTask.
		head.setImageResource(achievement.getDrawableId());

		TextView name = (TextView) dialog
				.findViewById(R.id.achievement_dialog_name);
		name.setText(achievement.getName());

		TextView introduce = (TextView) dialog
				.findViewById(R.id.achievement_dialog_introduce);
		introduce.setText(achievement.getContent());

		TextView condition = (TextView) dialog
				.findViewById(R.id.achievement_dialog_condition);
		condition.setText("完成条件:" + achievement.getConditions());

		ImageView close = (ImageView) dialog
				.findViewById(R.id.achievement_dialog_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog,
			int layoutRes, String requestID) {
		return null;
	}

	/**
	 * Loads the account's badges behind a cancellable progress dialog. On success it replaces the
	 * shared list, gives each badge an icon, sorts the list and refreshes the grid. On null it
	 * shows a toast and leaves the list untouched.
	 */
	class AchievementListTask extends
			AsyncTask<Object, Integer, List<Achievement>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog that is still held; otherwise creates a new one.
			if (dialog == null) {
				dialog = new ProgressDialog(getContext());
			}
			dialog.setCancelable(true);
			dialog.setMessage(Tools.getStringFromRes(getContext(),
					R.string.loading));
			dialog.show();
		}

		@Override
		protected List<Achievement> doInBackground(Object... params) {
			List<Achievement> result = null;

			try {
				result = Community.getInstance(getContext())
						.getAchievementListTask(LlkcBody.USER_ACCOUNT,
								LlkcBody.PASS_ACCOUNT);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(List<Achievement> result) {
			super.onPostExecute(result);
			setProgressBarIndeterminateVisibility(false);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// Cleared so the next onPreExecute builds a fresh dialog and onBackPressed skips
				// it.
				dialog = null;
			}

			if (result != null) {
				ApplicationData.AchievementList.clear();
				for (int i = 0; i < result.size(); i++) {
					Achievement achieve = result.get(i);
					// Sex "1" selects the man icon set. The icon at index i goes to the i-th
					// badge, so the server's order decides which picture each badge gets.
					if (LlkcBody.ACCOUNT.getSex().equals("1")) {
						achieve.setDrawableId(ApplicationData.achieveIconMan[i]);
					} else {
						achieve.setDrawableId(ApplicationData.achieveIconWoman[i]);
					}

					// The result replaces the list, so two loads that overlap do not add the
					// badges twice.
					ApplicationData.AchievementList.add(achieve);
				}

				sortAchievementList();
				adapter.notifyDataSetChanged();
			} else {
				MyToast.getToast().showToast(getContext(), "加载失败");
			}

		}
	}

	/**
	 * Reads the shared list directly, so every change to that list must be followed by
	 * notifyDataSetChanged to redraw the grid.
	 */
	private class GridViewAdapter extends BaseAdapter {

		/**
		 * Holder of the row being bound; every getView call reassigns it.
		 */
		GridViewMember gridViewMember;
		LayoutInflater layoutInflater;

		GridViewAdapter() {
			layoutInflater = LayoutInflater.from(getContext());
		}

		public int getCount() {
			return ApplicationData.AchievementList.size();
		}

		// 获得View中所出现对象
		public Object getItem(int position) {
			return ApplicationData.AchievementList.get(position);
		}

		// 获得ItemId
		public long getItemId(int position) {
			return position;
		}

		// 获得徽章相应内容
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows get a holder stored as the tag; recycled rows reuse it and skip the
			// findViewById lookups.
			if (convertView == null) {
				gridViewMember = new GridViewMember();
				convertView = layoutInflater.inflate(
						R.layout.achievement_lay_item, null);
				// 初始化徽章项的控件

				gridViewMember.achievement_head = (ImageView) convertView
						.findViewById(R.id.achievement_head);

				gridViewMember.achievement_name = (TextView) convertView
						.findViewById(R.id.achievement_text);

				gridViewMember.achievement_select = (ImageView) convertView
						.findViewById(R.id.achievement_select);
				convertView.setTag(gridViewMember);
			} else {
				gridViewMember = (GridViewMember) convertView.getTag();
			}

			final Achievement achieve = ApplicationData.AchievementList
					.get(position);
			// 名称
			gridViewMember.achievement_name.setText(achieve.getName());

			// 已获得的徽章亮色显示, 未获得的变灰
			if (achieve.getAch_tohave().equals("1")) {
				gridViewMember.achievement_head.setBackgroundResource(achieve
						.getDrawableId());
				gridViewMember.achievement_select.setVisibility(View.VISIBLE);
			} else {
				Tools.porBecomeGrey(getContext(),
						gridViewMember.achievement_head,
						achieve.getDrawableId());
				gridViewMember.achievement_select.setVisibility(View.GONE);
			}

			// Listeners are set on every bind so that a recycled view acts on the badge it now
			// shows.
			gridViewMember.achievement_head
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AchievementActivity.this.achievement = achieve;
							showMsgDialog("", R.layout.achievement_dialog,
									getContext(), null, null);
						}
					});

			gridViewMember.achievement_select
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 最多选6个 徽章
							int count = isSelectNum();

							// With six ticked, ticking another shows a toast. Unticking still
							// works, because the check skips badges that are already ticked.
							if (count >= 6 && !"1".equals(achieve.getAch_default())) {
								MyToast.getToast().showToast(getContext(),
										"最多只能选择6个徽章！");
							} else {
								if ("1".equals(achieve.getAch_default())) {
									achieve.setAch_default("0");
								} else {
									achieve.setAch_default("1");
								}

								// 通知刷新
								adapter.notifyDataSetChanged();
							}
						}
					});

			// The checkbox image follows the tick state, including on recycled views.
			if ("1".equals(achieve.getAch_default())) {

				gridViewMember.achievement_select
						.setImageResource(R.drawable.btn_checkbox_selected);

			} else {
				gridViewMember.achievement_select
						.setImageResource(R.drawable.btn_checkbox);

			}

			return convertView;

		}

		/**
		 * Counts ticked badges across the whole list, not only the visible rows.
		 */
		private int isSelectNum() {
			int count = 0;
			for (int i = 0; i < ApplicationData.AchievementList.size(); i++) {
				Achievement achieve = ApplicationData.AchievementList.get(i);
				if (achieve.getAch_default().equals("1")) {
					count++;
				}
			}
			return count;
		}

		class GridViewMember {
			ImageView achievement_head; // 徽章头像
			TextView achievement_name; // 徽章名字
			ImageView achievement_select; // 徽章选取
		}
	}

	/** 操作徽章(保存)网络请求 **/
	class getTaskOPerateBadge extends AsyncTask<Object, Integer, JSONObject> {
		/**
		 * Sends badgeIds with the account credentials. A JSONException or WSError leaves the
		 * result null, which onPostExecute reports as a failed save.
		 */
		@Override
		protected JSONObject doInBackground(Object... params) {

			JSONObject result = null;
			try {
				result = Community.getInstance(getContext())
						.getTaskOPerateBadge(LlkcBody.USER_ACCOUNT,
								LlkcBody.PASS_ACCOUNT, badgeIds);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (WSError e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				try {

					MyToast.getToast().showToast(getContext(),
							result.getString("Msg"));
					// The server's Msg is shown in every case. Only Stat 0 copies badgeIds into
					// the account and closes the screen; any other value keeps the screen open
					// with the user's ticks.
					if (result.getInt("Stat") == 0) {
						// 设置会员 徽章属性
						LlkcBody.ACCOUNT.setAchievement(badgeIds);
						// 关闭窗口
						closeOneAct(TAG);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onPostExecute(result);
			} else {
				MyToast.getToast().showToast(getContext(), "保存失败");
			}
		}
	}

}
