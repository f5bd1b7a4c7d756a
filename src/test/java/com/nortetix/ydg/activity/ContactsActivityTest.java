/*
 * Drives the contacts screen against the local server. Signed out, it shows an empty state whose
 * worker entry leads to sign-in. After sign-in it lists the server's friends grouped under pinyin
 * initials, filters by a typed name and opens a chat. AsyncTasks wait on a paused executor until
 * runTasks drains them, so each step's background work happens at a known point. The static
 * account, password and in-memory friend list are reset before each test.
 */
package com.nortetix.ydg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetix.ydg.R;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.corporate.ApplicationData;
import com.nortetix.ydg.funciton.Friend;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.ui.FriendsChatActivity;
import com.nortetix.ydg.ui.LoginActivity;

import java.time.Duration;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	/**
	 * Holds every AsyncTask that the screens start until runTasks drains it.
	 */
	private PausedExecutorService executor;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// These statics outlive a single test in the same JVM, so they are cleared here instead of
		// relying on whatever state the previous test left.
		LlkcBody.USER_ACCOUNT = null;
		LlkcBody.PASS_ACCOUNT = null;
		ApplicationData.friendList.clear();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/**
	 * Runs the queued background work first, then idles the main looper so that the posted result
	 * callbacks run. Reversing the order would leave those results unposted.
	 */
	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The friend rows as shown: "letter:name" on a section's first row, else the name. */
	private static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		// Starts after the header views, because adapter positions include them; each row is built
		// fresh with a null convertView.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView letter = (TextView) row.findViewById(R.id.friends_frist_PY);
			// A visible letter starts a new section prefixed with a space, and other rows join
			// with a comma, so 李红 then 刘洋 under L read "L:李红,刘洋".
			rows.append(letter.getVisibility() == View.VISIBLE ? " " + letter.getText() + ":" : ",")
					.append(((TextView) row.findViewById(R.id.friend_name)).getText());
		}
		// trim drops the space in front of the first section.
		return rows.toString().trim();
	}

	@Test
	public void signInThenFriendsByLetterSearchAndChat() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_contacts).performClick();
		ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ContactsActivity contacts = controller.get();
		runTasks();

		// Signed out: the empty list's worker entry opens the sign-in.
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.text_none).getVisibility());
		contacts.findViewById(R.id.friends_worker1).performClick();
		Intent login = shadowOf(contacts).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Lets the main-looper messages due within the next four seconds run before the refresh
		// label is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, contacts.findViewById(R.id.contacts_tv_refresh).getVisibility());

		// The contacts screen is paused and stopped while sign-in is in front, then restarted and
		// resumed so that its resume path runs with the new account.
		controller.pause().stop();
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) loginActivity.findViewById(R.id.login_name)).setText("13800000001");
		((EditText) loginActivity.findViewById(R.id.login_pass)).setText("123456");
		loginActivity.findViewById(R.id.login_button).performClick();
		runTasks();
		// The sign-in screen finishes only after its queued task has run.
		assertTrue(loginActivity.isFinishing());
		controller.restart().resume();
		runTasks();

		// The friends under their first pinyin letters.
		ListView list = (ListView) contacts.findViewById(R.id.friend_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, contacts.findViewById(R.id.text_none).getVisibility());
		assertEquals(View.GONE, contacts.findViewById(R.id.friends_worker1).getVisibility());
		// The name starting with digits sits under #, ahead of the lettered sections.
		String shown = "#:007小分队 A:Amy C:陈刚 L:李红,刘洋 Z:赵丽";
		assertEquals(shown, rows(list));

		// A typed name finds the friend; an unknown one says so.
		EditText key = (EditText) contacts.findViewById(R.id.seach_friend_key_edit);
		key.performClick();
		key.setText("刘");
		ListView found = (ListView) contacts.findViewById(R.id.contacts_search_listview);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("刘洋", ((Friend) found.getAdapter().getItem(0)).getUname());
		key.performClick(); // a second tap: two unknown names show their message through one toast
		key.setText("孙");
		key.setText("钱");
		assertEquals("无相应好友", ShadowToast.getTextOfLatestToast());
		List<Toast> toasts = shadowOf(contacts.getApplication()).getShownToasts();
		// assertSame compares references, so this fails if each message builds its own Toast.
		assertSame(toasts.get(toasts.size() - 2), toasts.get(toasts.size() - 1));
		assertEquals(View.VISIBLE, list.getVisibility());

		// A tap on a friend opens the chat with that friend.
		list.performItemClick(null, 5, 5);
		FriendsChatActivity chat = Robolectric.buildActivity(FriendsChatActivity.class,
				shadowOf(contacts).getNextStartedActivity()).setup().get();
		assertEquals("刘洋", ((TextView) chat.findViewById(R.id.title_card)).getText().toString());

		// Back from the chat, the list is regrouped from the stored friends.
		controller.pause().stop().restart().resume();
		assertEquals(shown, rows(list));
	}

	/** Stored friends the server no longer lists are dropped; a stored friend without a name gets an empty row. */
	@Test
	public void theServersListReplacesTheStoredFriends() throws Exception {
		// This account's server friend list is empty, so the one locally saved friend must be
		// removed when the reply arrives.
		LlkcBody.USER_ACCOUNT = "13800000008";
		LlkcBody.PASS_ACCOUNT = "123456";
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
		// getFriendList turns the JSON array into Friend objects tagged with the given account.
		db.save(Friend.getFriendList(new JSONArray("[{\"Uid\":\"1002\",\"Uname\":\"李红\"}]"), "13800000008").get(0));
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		runTasks();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.text_none).getVisibility());
		// The stale friend is deleted from storage, not only hidden from the screen.
		assertEquals(0, db.findAllByWhere(Friend.class, "account='13800000008'").size());

		Friend nameless = Friend.getFriendList(new JSONArray("[{\"Uid\":\"1009\"}]"), "13800000008").get(0);
		db.save(nameless);
		// The friend is also placed in the in-memory list, and the second screen's tasks are never
		// run, so that list shows this entry without any server reply.
		ApplicationData.friendList.add(nameless);
		ListView list = (ListView) Robolectric.buildActivity(ContactsActivity.class).setup().get().findViewById(R.id.friend_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Position 1 is the first friend row after the header, and building it must not fail on
		// the missing name.
		assertNotNull(list.getAdapter().getView(1, null, list));
	}
}
