/*
 * Clicks each tab and home entry of MainActivity and checks the class of the activity it starts,
 * read from Robolectric's shadow. The account's own entries depend on LlkcBody.USER_ACCOUNT: while
 * it is null the achievement entry leads to LoginActivity, and once it is set that entry and three
 * others open their own screens.
 */
package com.nortetix.ydg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortetix.ydg.R;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.ui.AchievementActivity;
import com.nortetix.ydg.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: each tab screen and home entry opens from MainActivity, the account's own ones behind the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsAndEntriesOpenTheirScreens() {
		LlkcBody.USER_ACCOUNT = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Creating MainActivity stores it in the static mInstance.
		assertEquals(main, MainActivity.mInstance);
		assertOpens(main, R.id.main_tab_msg, MsgCenterActivity.class);
		assertOpens(main, R.id.main_tab_contacts, ContactsActivity.class);
		assertOpens(main, R.id.main_tab_home, MainActivity.class);
		assertOpens(main, R.id.home_layout_train, FindTrainingActivity.class);
		assertOpens(main, R.id.home_layout_employ, EmploymentPolicyActivity.class);
		// USER_ACCOUNT is still null here, so the badge entry leads to the sign-in screen instead.
		assertOpens(main, R.id.personal_center_achievement, LoginActivity.class);
		LlkcBody.USER_ACCOUNT = "13800000001";
		// The finally block puts the static account back to null even when an assertion fails, so
		// later tests do not start signed in.
		try {
			assertOpens(main, R.id.personal_center_achievement, AchievementActivity.class);
			assertOpens(main, R.id.fgroup_layout_lifeshow, LifeShowActivity.class);
			assertOpens(main, R.id.personal_center_preferentialcard_layout, PreferentialCardActivity.class);
			assertOpens(main, R.id.personal_center_member_layout, MemberSelectActivity2.class);
		} finally {
			LlkcBody.USER_ACCOUNT = null;
		}
	}

	/**
	 * Only the started component's class name is compared, not the extras; the intent is consumed,
	 * so each call sees only its own click.
	 */
	private static void assertOpens(MainActivity main, int id, Class<?> screen) {
		main.findViewById(id).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}
}
