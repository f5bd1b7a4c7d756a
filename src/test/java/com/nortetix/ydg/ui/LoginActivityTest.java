/*
 * Drives LoginActivity under Robolectric against TestServer. A refused sign-in must leave LlkcBody
 * signed out and keep the screen open. An accepted one must fill LlkcBody with the user's details,
 * store the account name in the "account" preferences and finish the activity.
 */
package com.nortetix.ydg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.nortetix.ydg.R;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.funciton.LlkcBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private PausedExecutorService executor;

	@Before
	public void setUp() throws Exception {
		// LlkcBody's account fields are static, so they are cleared before each test; otherwise
		// one test's sign-in would carry over into the next.
		TestServer.start();
		LlkcBody.USER_ACCOUNT = null;
		LlkcBody.PASS_ACCOUNT = null;
		LlkcBody.UID_ACCOUNT = null;
		LlkcBody.ACCOUNT = null;
		// AsyncTask work is queued on a paused executor, so signIn decides when the background
		// part of a login runs instead of it racing the asserts.
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	private LoginActivity signIn(String name, String pass) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_name)).setText(name);
		((EditText) activity.findViewById(R.id.login_pass)).setText(pass);
		activity.findViewById(R.id.login_button).performClick();
		// The order matters: runAll first runs the queued background request, then idling the main
		// looper delivers its results (toast, stored fields, finish) before the caller asserts.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void wrongPasswordStaysSignedOutThenRightOneSignsIn() {
		LoginActivity refused = signIn("13800000001", "wrong");
		assertFalse(LlkcBody.isLogin());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());

		// A fresh activity is built for the second attempt, so `refused` still reflects only the
		// failed attempt.
		LoginActivity accepted = signIn("13800000001", "123456");
		assertTrue(LlkcBody.isLogin());
		assertEquals("123456", LlkcBody.PASS_ACCOUNT);
		assertEquals("1001", LlkcBody.UID_ACCOUNT);
		assertEquals("王小明", LlkcBody.ACCOUNT.getUname());
		assertEquals("1", LlkcBody.ACCOUNT.getSex());
		assertTrue(accepted.isFinishing());
		assertEquals("13800000001", accepted.getSharedPreferences("account", Context.MODE_PRIVATE).getString("account", ""));
	}
}
