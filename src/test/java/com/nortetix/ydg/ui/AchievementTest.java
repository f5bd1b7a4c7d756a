/*
 * Exercises AchievementActivity from MainActivity with TestServer and a paused executor. Owned
 * badges show bright with a selection box, others grey without one. A badge's head opens a detail
 * dialog, and selection is capped at six. Saving stores the choice on LlkcBody.ACCOUNT and
 * finishes, while leaving without saving keeps nothing. ApplicationData.AchievementList is static
 * and cleared around each test and before reopening, so each open reloads the badges. A third test
 * runs TaskOperate directly and checks integral, experience and the new badge, locally and as
 * Community returns it.
 */
package com.nortetix.ydg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelor.zl_app.connection.Community;
import com.nortetix.ydg.R;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.activity.MainActivity;
import com.nortetix.ydg.corporate.Achievement;
import com.nortetix.ydg.corporate.ApplicationData;
import com.nortetix.ydg.corporate.TaskOperate;
import com.nortetix.ydg.funciton.LlkcBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Badges: owned bright and selectable, others grey, the dialog, at most six chosen and saved; the score task. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

	private final PausedExecutorService executor = new PausedExecutorService();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		TestServer.start();
		LlkcBody.ACCOUNT = Community.getInstance(RuntimeEnvironment.getApplication()).login("13800000001", "123456");
		LlkcBody.USER_ACCOUNT = "13800000001";
		LlkcBody.PASS_ACCOUNT = "123456";
		LlkcBody.UID_ACCOUNT = LlkcBody.ACCOUNT.getUid();
		// The badge list is static, so it is emptied to make the screen load it from the server.
		ApplicationData.AchievementList.clear();
	}

	@After
	public void tearDown() {
		LlkcBody.USER_ACCOUNT = null;
		LlkcBody.PASS_ACCOUNT = null;
		LlkcBody.UID_ACCOUNT = null;
		LlkcBody.ACCOUNT = null;
		ApplicationData.AchievementList.clear();
		TestServer.stop();
	}

	@Test
	public void ownedAndGreyBadgesTheDialogSixAtMostAndASaveTheNextOpenShows() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AchievementActivity badges = open();
		GridView grid = (GridView) badges.findViewById(R.id.achievement_list);
		assertEquals(14, grid.getAdapter().getCount());
		// owned (1 to 5, 8 to 10): bright, with a box; badge 6 is not: grey, no box
		assertNull(item(grid, 0).findViewById(R.id.achievement_head).getBackground().getColorFilter());
		assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.achievement_select).getVisibility());
		assertNotNull(item(grid, 5).findViewById(R.id.achievement_head).getBackground().getColorFilter());
		assertEquals(View.GONE, item(grid, 5).findViewById(R.id.achievement_select).getVisibility());

		item(grid, 0).findViewById(R.id.achievement_head).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows the first badge's name and its condition.
		assertEquals("超凡脱俗", ((TextView) dialog.findViewById(R.id.achievement_dialog_name)).getText().toString());
		assertEquals("完成条件:连续登录30天", ((TextView) dialog.findViewById(R.id.achievement_dialog_condition)).getText().toString());
		dialog.findViewById(R.id.achievement_dialog_close).performClick();
		assertFalse(dialog.isShowing());

		// 1, 2, 3 chosen; 4, 5, 8 make six; the seventh (9) is refused
		for (int i : new int[] { 3, 4, 7, 8 }) {
			// Positions 3, 4 and 7 are badges 4, 5 and 8, making six with the three chosen;
			// position 8, badge 9, would be the seventh and brings the toast.
			item(grid, i).findViewById(R.id.achievement_select).performClick();
		}
		assertEquals("最多只能选择6个徽章！", ShadowToast.getTextOfLatestToast());
		// The refused badge keeps its default flag at "0".
		assertEquals("0", ((Achievement) grid.getAdapter().getItem(8)).getAch_default());
		// Unchecking badge 1 frees a place, so badge 9 is accepted on the next click.
		item(grid, 0).findViewById(R.id.achievement_select).performClick();
		item(grid, 8).findViewById(R.id.achievement_select).performClick();
		assertEquals(R.drawable.btn_checkbox_selected, selectImage(grid, 8));
		assertEquals(R.drawable.btn_checkbox, selectImage(grid, 0));

		badges.findViewById(R.id.reg_button).performClick();
		run();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(badges.isFinishing());
		// Badge 1 removed and badge 9 added gives 2,3,4,5,8,9 in badge order.
		assertEquals("2,3,4,5,8,9", LlkcBody.ACCOUNT.getAchievement());

		// a fresh start reads the badges from the stand-in again
		ApplicationData.AchievementList.clear();
		grid = (GridView) open().findViewById(R.id.achievement_list);
		// On reopening, the six saved badges come first in saved order, followed by badge 1, now
		// unchecked, at position 6.
		String[] chosen = { "2", "3", "4", "5", "8", "9", "1" };
		for (int i = 0; i < 7; i++) {
			assertEquals(chosen[i], ((Achievement) grid.getAdapter().getItem(i)).getBadgeId());
			assertEquals(i < 6 ? R.drawable.btn_checkbox_selected : R.drawable.btn_checkbox, selectImage(grid, i));
		}
	}

	@Test
	public void aChoiceLeftUnsavedIsGoneOnTheNextOpen() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AchievementActivity badges = open();
		GridView grid = (GridView) badges.findViewById(R.id.achievement_list);
		item(grid, 3).findViewById(R.id.achievement_select).performClick();
		assertEquals(R.drawable.btn_checkbox_selected, selectImage(grid, 3));
		// Leaving by the back button does not save, so the reopened grid shows position 3
		// unchecked.
		badges.findViewById(R.id.back).performClick();
		grid = (GridView) open().findViewById(R.id.achievement_list);
		assertEquals(R.drawable.btn_checkbox, selectImage(grid, 3));
	}

	@Test
	public void theScoreTaskRaisesIntegralAndExperienceAndAddsTheBadge() throws Exception {
		// The list must be loaded first so TaskOperate can mark badge 6, at index 5, as owned and
		// chosen.
		ApplicationData.AchievementList.addAll(Community.getInstance(RuntimeEnvironment.getApplication())
				.getAchievementListTask(LlkcBody.USER_ACCOUNT, LlkcBody.PASS_ACCOUNT));
		// operation 2: integral +2, experience +5, badge 6
		new TaskOperate(RuntimeEnvironment.getApplication(), LlkcBody.USER_ACCOUNT, LlkcBody.PASS_ACCOUNT, "2").execute();
		// Drains the task; integral goes from 120 to 122 and experience from 60 to 65.
		run();
		assertEquals("122", LlkcBody.ACCOUNT.getIntegral());
		assertEquals("65", LlkcBody.ACCOUNT.getExperience());
		// Badge 6 is appended to the account's 1,2,3.
		assertEquals("1,2,3,6", LlkcBody.ACCOUNT.getAchievement());
		Achievement six = ApplicationData.AchievementList.get(5);
		assertEquals("1", six.getAch_tohave());
		assertEquals("1", six.getAch_default());
		assertEquals("获得徽章“激扬文字”", ShadowToast.getTextOfLatestToast());
		// the stand-in has it chosen too
		assertEquals("1", Community.getInstance(RuntimeEnvironment.getApplication())
				.getAchievementListTask(LlkcBody.USER_ACCOUNT, LlkcBody.PASS_ACCOUNT).get(5).getAch_default());
	}

	/**
	 * Clicks the badge entry, builds the screen from the started intent and drains the executor so
	 * the badges are loaded on return.
	 */
	private AchievementActivity open() {
		main.findViewById(R.id.personal_center_achievement).performClick();
		AchievementActivity badges = Robolectric.buildActivity(AchievementActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		run();
		return badges;
	}

	/**
	 * getView with a null convertView inflates a new item each time, so it reflects the adapter's
	 * current data.
	 */
	private static View item(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * Returns the resource id the selection box image was created from, telling checked from
	 * unchecked.
	 */
	private static int selectImage(GridView grid, int position) {
		return shadowOf(((ImageView) item(grid, position).findViewById(R.id.achievement_select)).getDrawable())
				.getCreatedFromResId();
	}

	/**
	 * Repeats until a drain and a main-looper idle leave no queued task, since a finished task can
	 * queue another.
	 */
	private void run() {
		do {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.hasQueuedTasks());
	}
}
