/*
 * Runs one task operation for a user off the main thread and applies the returned awards to the
 * shared account in LlkcBody.ACCOUNT. doInBackground fetches ScoreLevel entries through Community.
 * onPostExecute, on the main thread, adds type 1 values to the integral and type 2 values to
 * experience. For type 3 it records a badge id and flags the matching entries in
 * ApplicationData.AchievementList. As with any AsyncTask, an instance can be executed only once.
 */
package com.nortetix.ydg.corporate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.LlkcBody;
import com.garlelor.zl_app.connection.Community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TaskOperate extends AsyncTask<Object, Integer, List<ScoreLevel>>{
	String name;//用户名
	String pwd;//密码
	String opNumber;//操作数
	ScoreLevel score = new ScoreLevel();
	Context context;
	/**
	 * Collects this task's results; because a task runs once, it starts empty, so its size equals
	 * the result size when the loop below runs.
	 */
	List<ScoreLevel> mlist = new ArrayList<ScoreLevel>();

	
	public TaskOperate(Context context,String name, String pwd, String opNumber) {
		super();
		this.name = name;
		this.pwd = pwd;
		this.opNumber = opNumber;
		this.context=context;
	}


	@Override
	protected List<ScoreLevel> doInBackground(Object... params) {
		List<ScoreLevel> mResult;
		try {
			mResult=Community.getInstance(context).getTaskOperate(name,pwd,opNumber);
		} catch (JSONException e) {
			mResult=null;
			e.printStackTrace();
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(List<ScoreLevel> result) {
		if (result!=null) {
			mlist.addAll(result);
			// The loop bound comes from mlist but entries are read from result; the two match only
			// because mlist was empty before addAll.
			for (int i = 0; i < mlist.size(); i++) {
				if ("1".equals(result.get(i).getType())) {
					// Value must be a decimal integer string, otherwise parseInt throws
					// NumberFormatException on the main thread. A null or empty stored integral is
					// replaced; otherwise the sum is stored, e.g. stored "40" plus value "10"
					// becomes "50".
					int value=Integer.parseInt(result.get(i).getValue()); 
					if (LlkcBody.ACCOUNT.getIntegral() == null ||LlkcBody.ACCOUNT.getIntegral().equals("")) {
						LlkcBody.ACCOUNT.setIntegral(value+"");
					}else {
						int stored=Integer.parseInt(LlkcBody.ACCOUNT.getIntegral());
						LlkcBody.ACCOUNT.setIntegral((value+stored)+"");
					}
				}
				if ("2".equals(result.get(i).getType())) {
					// Experience is updated by the same replace-or-add rule as the integral.
					int value=Integer.parseInt(result.get(i).getValue());
					if (LlkcBody.ACCOUNT.getExperience() == null || LlkcBody.ACCOUNT.getExperience().equals("")) {
						LlkcBody.ACCOUNT.setExperience(value+"");
					}else {
						int stored=Integer.parseInt(LlkcBody.ACCOUNT.getExperience());
						LlkcBody.ACCOUNT.setExperience((value+stored)+"");
					}
				}
				if ("3".equals(result.get(i).getType())) {
					Log.d("Tag", result.get(i).getMsg()+3+"");
					// Achievement holds comma-separated badge ids. With fewer than six held, the
					// new id is appended, e.g. "3,7" plus "9" gives "3,7,9", and matching
					// catalogue entries get both flags set to "1". At six or more only ach_tohave
					// is set.
					if (isBadgesNum() < 6) {
						String str=LlkcBody.ACCOUNT.getAchievement()==null ? "" : LlkcBody.ACCOUNT.getAchievement();
						if (str.equals("")) {
							str=result.get(i).getValue();
						}else {
							str +=","+result.get(i).getValue();
						}
						LlkcBody.ACCOUNT.setAchievement(str);
						
						for (int j = 0; j < ApplicationData.AchievementList.size(); j++) {
							Achievement a = ApplicationData.AchievementList.get(j);
							if (a.getBadgeId().equals(result.get(i).getValue())) {
								a.setAch_default("1");
								a.setAch_tohave("1");
							}
						}
					}else {
						for (int j = 0; j < ApplicationData.AchievementList.size(); j++) {
							Achievement a = ApplicationData.AchievementList.get(j);
							if (a.getBadgeId().equals(result.get(i).getValue())) {
								a.setAch_tohave("1");
							}
						}
					}
					// The message is shown for every type 3 entry, whether or not the badge id was
					// appended.
					MyToast.getToast().showToast(context, result.get(i).getMsg());
				}
			}
			super.onPostExecute(result);
		}
	}
	
	//统计当前账户已有徽章的个数
		private int isBadgesNum(){
			// Counts the comma-separated ids: null or empty gives 0, "3,7" gives 2.
			String str=LlkcBody.ACCOUNT.getAchievement();
			int count=0;
			if (str != null && !str.equals("")) {
				String[] strs=str.split(",");
				count=strs.length;
			}
			return count;
		}

}
