/*
 * Runs a minimal BaseActivity subclass, Screen, which registers itself in ActContent.actMap under
 * the intent's "tag" extra and implements the dialog callbacks. closeOneAct finishes the activity
 * registered under a tag and removes the entry; a second call for a removed tag is tolerated, and
 * a screen can close itself. showMsgDialog shows an AlertDialog and calls the screen's callbacks
 * after the layout's views exist, which Screen records in filled.
 */
package com.nortetix.ydg.corporate.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * Public and static so Robolectric can create it from an intent.
	 */
	public static class Screen extends BaseActivity {
		/**
		 * Set only by setPositiveClickListener to key followed by the layout id, so the test can
		 * see the callback ran with those arguments.
		 */
		String filled;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Registration follows super.onCreate; each Screen started with its own tag adds its
			// own entry to the shared map.
			addActMap(getIntent().getStringExtra("tag"), getContext());
		}

		public BaseActivity getContext() {
			return this;
		}

		public void setDialogTitle(AlertDialog dialog, int layoutId, String title, String key) {
		}

		public void setDialogContent(AlertDialog dialog, int layoutId, String content, String key) {
		}

		/**
		 * Asserting text1 here proves showMsgDialog has set the layout before calling this;
		 * returning null leaves the button without a listener.
		 */
		public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int layoutId, String key) {
			// As the screens do: the dialog already holds the layout's views.
			assertNotNull(dialog.findViewById(android.R.id.text1));
			filled = key + layoutId;
			return null;
		}

		public View.OnClickListener setNegativeClickListener(AlertDialog dialog, int layoutId, String key) {
			return null;
		}
	}

	/**
	 * setup() runs the full creation lifecycle, so the screen is registered when this returns.
	 */
	private Screen start(String tag) {
		return Robolectric.buildActivity(Screen.class, new android.content.Intent().putExtra("tag", tag)).setup().get();
	}

	/** A screen closes another, or itself, through the tag it registered under. */
	@Test
	public void closeOneActFinishesAndForgetsTheRegisteredScreen() {
		Screen first = start("first");
		Screen second = start("second");
		assertEquals(first, ActContent.actMap.get("first"));

		second.closeOneAct("first");
		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());
		assertFalse(ActContent.actMap.containsKey("first"));
		// Closing a tag that was already removed must not throw.
		second.closeOneAct("first");
		// A screen can close itself through its own tag.
		second.closeOneAct("second");
		assertTrue(second.isFinishing());
	}

	@Test
	public void showMsgDialogShowsTheLayoutFilledByTheScreen() {
		Screen screen = start("dialog");
		// simple_list_item_1 contains text1, the view the positive-listener callback checks for.
		screen.showMsgDialog("key", android.R.layout.simple_list_item_1, screen, null, null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("key" + android.R.layout.simple_list_item_1, screen.filled);
	}
}
