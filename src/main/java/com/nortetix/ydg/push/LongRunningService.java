/*
 * Runs a once-a-day job push. Each start decides on a worker thread whether a notification is due,
 * then reschedules itself through AlarmManager so that AlarmReceiver starts it again a day later.
 * A start with the boolean extra "isflag" forces a fetch. Otherwise a fetch happens only when the
 * account has no saved Job in the FinalDb store, or when the last saved one is from an earlier
 * calendar day. getNotifiContent picks a random page and keyword by LlkcBody.MEMBER_LEVEL and
 * launches one or two AdvancedRequestTask instances. Each task that gets results saves one job
 * with the current time and posts it; the next daily check reads that saved time back.
 */
package com.nortetix.ydg.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.nortetix.ydg.R;
import com.nortetix.ydg.funciton.Job;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.ui.DetailsActivity;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.TimeUtil;

import java.text.ParseException;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

@SuppressLint("NewApi")
public class LongRunningService extends Service {

	private static final String TAG = "yidagong";
	/**
	 * Created lazily by the first call to shownoti.
	 */
	private NotificationManager mManager;
	/**
	 * Job picked by the most recent AdvancedRequestTask that got results; each such task
	 * overwrites it.
	 */
	private Job job1;
	/**
	 * Opened on the first onStartCommand; a task skips saving while it is still null.
	 */
	private FinalDb db;
	
	 /**
	  * Keywords for member levels 1 and 2; each request draws one at random.
	  */
	 String[] keywords = new String[]{"普工","司机","销售","电子厂","兼职","保安","临时工","学徒","厨师","电工","服装","服务员","快递","焊工","搬运工","建筑", "木工"};
	 /**
	  * Keywords for member level 3, which also draws its page from a smaller range.
	  */
	 String[] keywordsH = new String[]{"会计","店长","经理","java","美术","主管","厨师","总监","董事长", "软件", "焊工"};
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding is refused.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(db == null){
			db = FinalDb.create(getApplicationContext());
		}
		
		// 服务被系统重启时 intent 可能为 null
		final boolean flag = intent != null && intent.getBooleanExtra("isflag", false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(flag){
					getNotifiContent();
				}else{
					// Loads every Job saved for the current account. Single quotes in the account
					// are doubled so the value stays inside the quoted literal of the where
					// clause.
					List<Job> jobLocalList = db.findAllByWhere(Job.class, "account='" + String.valueOf(LlkcBody.USER_ACCOUNT).replace("'", "''") + "'");
					if(jobLocalList == null || jobLocalList.size() <= 0){
						getNotifiContent();
					}else{
						// The last row of the returned list is taken as the most recent push.
						Job localjob = jobLocalList.get(jobLocalList.size() - 1);
						/**
						 * 判断两个时间相隔天数
						 */
						int daysBetween = 0;
						try {
							// Both times are cut to yyyy-MM-dd before counting, so the check works
							// by calendar day. For example, a job saved at 23:50 yesterday gives 1
							// at 00:10 today, even though only twenty minutes have passed. If
							// parsing fails, daysBetween stays 0 and no push is sent.
							daysBetween = TimeUtil.daysBetween(TimeUtil.getTimeStr2(localjob.getJobtime(),"yyyy-MM-dd"), TimeUtil.getTimeStr2(System.currentTimeMillis(),"yyyy-MM-dd"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						// Zero means a push was already saved today, so nothing is fetched.
						if(daysBetween > 0){
							getNotifiContent();
						}
					}
				}
				
			}
		}).start();
		
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The next wake-up is one day after this start, so every run pushes the following run
		// forward.
		long triggerAtTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
		Intent i = new Intent(this, AlarmReceiver.class);
		// The intent and request code are the same on every call, so AlarmManager replaces the
		// pending alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
		manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
		
		// Asks the system to recreate the service after it is killed; such a restart arrives
		// without the original extras.
		return START_STICKY;
	}
	
	
	/**
	 * Posts the job as a notification that opens DetailsActivity. notiId serves as both the
	 * notification id and the PendingIntent request code. Ids 0 and 1 therefore give two separate
	 * notifications with separate extras, while a later push with the same id replaces the earlier
	 * one.
	 */
	private void shownoti(Job job ,int notiId ){
		if (mManager == null) {
			mManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Intent intent = new Intent(getApplicationContext(),
				DetailsActivity.class);
		intent.putExtra("newtime",job.getJobtime());//发布时间
		intent.putExtra("newsalarymin",job.getSalary_min());//最低工资
		intent.putExtra("newsalarymax",job.getSalary_max());//最高工资
		intent.putExtra("idString",job.getJobid());//岗位id
		// Falls back to the user's city when the job has no city or an empty one.
		intent.putExtra("cityString",job.getCityString() != null && !job.getCityString().equals("")?job.getCityString():LlkcBody.CITY_STRING);//城市
		
		Notification.Builder builder = new Notification.Builder(
				getApplicationContext());
		// Starting an activity from the application context needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so a tap opens the newest job for that id.
		PendingIntent pendingNotificationIntent = PendingIntent
				.getActivity(getApplicationContext(), notiId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentTitle(job.getJobname())
				.setContentText(job.getAddress())
				.setContentIntent(pendingNotificationIntent)
				.setTicker(job.getJobname()).setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.ic_launcher);
		Notification n = builder.build();
		mManager.notify(notiId, n);
	}
	
	
	
	/**
	 * Level 1 sends one request. Level 2 sends two. Level 3 sends two using keywordsH and pages 1
	 * to 5. Any other level sends nothing. Each request draws its page and keyword independently,
	 * so the two requests may repeat each other.
	 */
	private void getNotifiContent(){
		
		
		Random rd = new Random();
		if(LlkcBody.MEMBER_LEVEL == 1){
			// nextInt(10) returns 0 to 9, so the page runs from 1 to 10.
			int randomP = rd.nextInt(10) + 1;
			String keyword = keywords[rd.nextInt(keywords.length)];
			new AdvancedRequestTask(randomP,keyword,0).execute();
		}else if(LlkcBody.MEMBER_LEVEL == 2){
			int randomP = rd.nextInt(10) + 1;
			String keyword = keywords[rd.nextInt(keywords.length)];
			new AdvancedRequestTask(randomP,keyword,0).execute();
			/**
			 * 第二次获取通知
			 */
			int randomP2 = rd.nextInt(10) + 1;
			String keyword2 = keywords[rd.nextInt(keywords.length)];
			// Id 1 keeps the second push from replacing the first.
			new AdvancedRequestTask(randomP2,keyword2,1).execute();
		}else if(LlkcBody.MEMBER_LEVEL == 3){
			// nextInt(5)+1 gives pages 1 to 5.
			int randomP = rd.nextInt(5) + 1;
			String keyword = keywordsH[rd.nextInt(keywordsH.length)];
			new AdvancedRequestTask(randomP,keyword,0).execute();
			/**
			 * 第二次获取通知
			 */
			int randomP2 = rd.nextInt(5) + 1;
			String keyword2 = keywordsH[rd.nextInt(keywordsH.length)];
			new AdvancedRequestTask(randomP2,keyword2,1).execute();
		}
		
	}
	
	/**
	 * Fetches one page of jobs for a keyword in the background and shows one of them at random. An
	 * empty page above 1 is retried as page 1 with the same keyword and id; an empty page 1 ends
	 * the chain.
	 */
	class AdvancedRequestTask extends AsyncTask<Object, Integer, List<Job>>{
		String page;
		String keyword;
		int notiId;
		
		public AdvancedRequestTask(int page,String keyword,int notiId) {
			// Kept as a string because getAdvancedList2 takes it that way and onPostExecute
			// compares it with "1".
			this.page = String.valueOf(page);
			this.keyword = keyword;
			this.notiId = notiId;
		}

		@Override
		protected List<Job> doInBackground(Object... params) {

			List<Job> jobList = null;
			try {
				// Empty strings fill the other filter arguments. A JSONException leaves the list
				// null, which onPostExecute treats like an empty page.
				jobList = Community.getInstance(getApplicationContext()).getAdvancedList2(LlkcBody.CITY_STRING, page, "", "", "", "", keyword);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jobList;
		}

		@Override
		protected void onPostExecute(List<Job> result) {
			if(result != null && result.size() != 0){
				Random rd = new Random();
				// nextInt(size) gives 0 to size-1; for example, 20 jobs give an index from 0 to
				// 19.
				int clickposition = rd.nextInt(result.size());
				job1 = result.get(clickposition);
				job1.setAccount(LlkcBody.USER_ACCOUNT);
				// The daily check in onStartCommand reads this time back to decide whether today's
				// push has already happened.
				job1.setJobtime(System.currentTimeMillis()+"");//设置发布时间
				// For level 3, the shown and saved salary is replaced with fixed values.
				if(LlkcBody.MEMBER_LEVEL == 3){
					job1.setSalary_min("10000");
					job1.setSalary_max("15000元");
				}
				if(db != null){
					db.save(job1);
				}
				shownoti(job1,notiId);
			}else{
				if(!page.equals("1")){
					new AdvancedRequestTask(1,keyword,notiId).execute();
				}
			}
			super.onPostExecute(result);
		}
		
	}
	

}
