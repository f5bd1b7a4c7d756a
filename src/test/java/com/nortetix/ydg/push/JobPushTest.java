/*
 * Checks the job push chain. BootBroadcastReceiver starts LongRunningService, which gets a job
 * from TestServer, saves it for the account through FinalDb, posts a notification and schedules
 * the next alarm about a day later. setUp saves a three-day-old job for the same account, so the
 * message centre must list two jobs with the new one first. A non-member opening the same centre
 * sees none. AsyncTasks go to a paused executor that the test drains.
 */
package com.nortetix.ydg.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.ydg.R;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.activity.BootBroadcastReceiver;
import com.nortetix.ydg.activity.MainActivity;
import com.nortetix.ydg.activity.MsgCenterActivity;
import com.nortetix.ydg.funciton.Job;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.ui.DetailsActivity;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The daily job push (started at boot) and the message centre that lists the pushed jobs. */
@RunWith(RobolectricTestRunner.class)
public class JobPushTest {

	private static final String ACCOUNT = "13800000001";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final PausedExecutorService executor = new PausedExecutorService();
	private Application app;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		LlkcBody.USER_ACCOUNT = ACCOUNT;
		// a job pushed three days ago
		Job old = new Job(new JSONObject("{\"Jobid\":\"1999\",\"Jobname\":\"旧岗位\",\"City\":\"重庆\",\"SalaryMin\":\"3000\",\"SalaryMax\":\"4000\"}"));
		// Jobtime is stored as millisecond text; three days back places this job after the newly
		// pushed one.
		old.setJobtime(String.valueOf(System.currentTimeMillis() - 3 * DAY));
		old.setAccount(ACCOUNT);
		FinalDb.create(app).save(old);
	}

	@After
	public void tearDown() {
		LlkcBody.USER_ACCOUNT = null;
		LlkcBody.MEMBER_LEVEL = 0;
		TestServer.stop();
	}

	@Test
	public void memberGetsTheDaysJobAsNotificationAndInTheMessageCentreNewestFirst() throws Exception {
		// Level 1 makes the account a member; tearDown puts 0 back.
		LlkcBody.MEMBER_LEVEL = 1;
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The service started by the receiver is read from the application's shadow.
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(LongRunningService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits at most 500 rounds of 20 ms, about ten seconds, draining the executor and main
		// looper each round, and stops at the first notification.
		for (int i = 0; i < 500 && shadowOf(nm).size() == 0; i++) {
			Thread.sleep(20);
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
		long next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
		// The next alarm must fall no earlier than one day minus a minute from now, that is now
		// plus 86,340,000 ms.
		assertTrue(next > System.currentTimeMillis() + DAY - 60000);

		List<Job> saved = FinalDb.create(app).findAllByWhere(Job.class, "account='" + ACCOUNT + "'");
		// Two rows: the job saved in setUp and the pushed one, taken here as the second row
		// returned.
		assertEquals(2, saved.size());
		Job pushed = saved.get(1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(pushed.getJobname(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent, used here
		// to open the details screen it leads to.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, tap).setup().get();
		assertEquals("岗位编号：" + pushed.getJobid(), ((TextView) details.findViewById(R.id.detail_name)).getText().toString());

		MsgCenterActivity msg = openMessageCentre();
		ListView list = (ListView) msg.findViewById(R.id.msg_center_listv);
		assertEquals(2, list.getAdapter().getCount());
		// Newest first: the pushed job at 0, the three-day-old one at 1.
		assertEquals(pushed.getJobid(), ((Job) list.getAdapter().getItem(0)).getJobid());
		assertEquals("1999", ((Job) list.getAdapter().getItem(1)).getJobid());
		// Clicking position 1 opens DetailsActivity with the old job's id in "idString".
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(msg).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1999", open.getStringExtra("idString"));
	}

	@Test
	public void nonMemberSeesNoJobs() {
		LlkcBody.MEMBER_LEVEL = 0;
		assertEquals(0, ((ListView) openMessageCentre().findViewById(R.id.msg_center_listv)).getAdapter().getCount());
	}

	/**
	 * Unlike run() in the other tests, this drains the executor and main looper only once before
	 * returning.
	 */
	private MsgCenterActivity openMessageCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_msg).performClick();
		MsgCenterActivity msg = Robolectric.buildActivity(MsgCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return msg;
	}
}
