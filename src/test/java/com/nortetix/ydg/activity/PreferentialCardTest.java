/*
 * Opens the preferential-card screen from MainActivity with TestServer answering and AsyncTasks
 * held in a paused executor. It checks the unused list and, after flipping to the second page, the
 * used list. It then buys a card: with nothing chosen a toast appears, and picking row 2 passes
 * card id "3" on. An empty phone number is refused without queuing a request, and a filled one
 * finishes the phone screen. Pausing and resuming the card screen reloads it, and the unused list
 * grows to two, with the bought card last.
 */
package com.nortetix.ydg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.nortetix.ydg.R;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.funciton.Card;
import com.nortetix.ydg.funciton.LlkcBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** From the home entry: the account's cards on both pages, a card bought by phone, an empty phone refused. */
@RunWith(RobolectricTestRunner.class)
public class PreferentialCardTest {

	private final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		// Installed before the server and any activity so every card request waits for run().
		ShadowPausedAsyncTask.overrideExecutor(executor);
		TestServer.start();
		LlkcBody.USER_ACCOUNT = "13800000001";
		LlkcBody.PASS_ACCOUNT = "123456";
	}

	@After
	public void tearDown() {
		LlkcBody.USER_ACCOUNT = null;
		LlkcBody.PASS_ACCOUNT = null;
		TestServer.stop();
	}

	@Test
	public void cardsOnBothPagesAndACardBoughtByPhoneShowsAmongThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.personal_center_preferentialcard_layout).performClick();
		// The controller is kept so the screen can be paused and resumed at the end to trigger a
		// reload.
		ActivityController<PreferentialCardActivity> cards = Robolectric.buildActivity(PreferentialCardActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		run();
		PreferentialCardActivity card = cards.get();
		// The same ListView is read again after the reload; only its adapter's contents are
		// expected to change.
		ListView unused = (ListView) card.findViewById(R.id.preferential_card_list1);
		assertEquals(1, unused.getAdapter().getCount());
		assertEquals("火锅店八折券", ((Card) unused.getAdapter().getItem(0)).getName());
		card.findViewById(R.id.preferential_card_button2).performClick();
		// The second button flips the ViewFlipper to child 1, the page holding the used list.
		assertEquals(1, ((ViewFlipper) card.findViewById(R.id.preferential_card_viewflipper)).getDisplayedChild());
		ListView used = (ListView) card.findViewById(R.id.preferential_card_list2);
		assertEquals("洗车优惠券", ((Card) used.getAdapter().getItem(0)).getName());

		card.findViewById(R.id.btn).performClick();
		BuyPreferentialCardActivity buy = Robolectric.buildActivity(BuyPreferentialCardActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		run();
		buy.findViewById(R.id.buy_preferential_card_button).performClick();
		// With no card chosen, buy only shows this toast.
		assertEquals("请先选择要购买的优惠卡", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) buy.findViewById(R.id.buy_preferential_card_list);
		assertEquals(5, list.getAdapter().getCount());
		// Selecting row 2 of the 5 sends cardId "3" on to the phone screen.
		list.getAdapter().getView(2, null, list).findViewById(R.id.buy_card_select).performClick();
		buy.findViewById(R.id.buy_preferential_card_button).performClick();
		Intent next = shadowOf(buy).getNextStartedActivity();
		assertEquals("3", next.getStringExtra("cardId"));

		BuyCardPhoneActivity phone = Robolectric.buildActivity(BuyCardPhoneActivity.class, next).setup().get();
		phone.findViewById(R.id.buy_card_phone_button).performClick();
		assertEquals("请先填写电话号码", ShadowToast.getTextOfLatestToast());
		// The empty number is refused by a toast alone; no task is queued, so no purchase request
		// was made.
		assertFalse(executor.hasQueuedTasks());
		((EditText) phone.findViewById(R.id.buy_card_phone_ed)).setText("13900000000");
		phone.findViewById(R.id.buy_card_phone_button).performClick();
		run();
		assertTrue(phone.isFinishing());

		// pause then resume runs the screen's resume path, which reloads the cards; run() drains
		// that request.
		cards.pause().resume();
		run();
		assertEquals(2, unused.getAdapter().getCount());
		assertEquals("电影票代金券", ((Card) unused.getAdapter().getItem(1)).getName());
	}

	/**
	 * Repeats until a drain and a main-looper idle leave no queued task, because a finished task
	 * can queue another.
	 */
	private void run() {
		do {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.hasQueuedTasks());
	}
}
