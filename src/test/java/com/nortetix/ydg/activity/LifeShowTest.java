/*
 * Drives the life-show screen, opened from MainActivity's home entry, against TestServer.
 * AsyncTasks go to a paused executor, so each network step runs only when run() drains it. setUp
 * logs in through Community and fills LlkcBody's static account fields, which the screens read;
 * tearDown clears them and stops the server. The one test checks the first page, the picture
 * preview, the second page loaded from the footer, a praise, a refused empty comment, a comment
 * with a face and a reply. It then reopens the screen to see that the server kept all three
 * changes.
 */
package com.nortetix.ydg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlelor.zl_app.connection.Community;
import com.nortetix.ydg.R;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.funciton.LlkcBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** From the home entry: the posts page by page, a praise, a comment with a face, a reply, an empty comment refused. */
@RunWith(RobolectricTestRunner.class)
public class LifeShowTest {

	/**
	 * Tasks queued through AsyncTask wait here until run() executes them, so assertions can be
	 * made between queueing a request and running it.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// This must happen before any activity starts; otherwise tasks would go to the default
		// executor and run outside the test's control.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		TestServer.start();
		// The login needs the TestServer started on the line above, and it comes before
		// UID_ACCOUNT because the uid is read from the returned account.
		LlkcBody.ACCOUNT = Community.getInstance(RuntimeEnvironment.getApplication()).login("13800000001", "123456");
		LlkcBody.USER_ACCOUNT = "13800000001";
		LlkcBody.PASS_ACCOUNT = "123456";
		LlkcBody.UID_ACCOUNT = LlkcBody.ACCOUNT.getUid();
	}

	@After
	public void tearDown() {
		// The LlkcBody fields are static, so they would carry this account into later tests unless
		// reset here.
		LlkcBody.USER_ACCOUNT = null;
		LlkcBody.PASS_ACCOUNT = null;
		LlkcBody.UID_ACCOUNT = null;
		LlkcBody.ACCOUNT = null;
		TestServer.stop();
	}

	@Test
	public void postsPageByPageWithPraiseCommentAndReplyThatTheNextLoadShows() {
		// main is kept in a field because open() clicks its entry again for the second load at the
		// end.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LifeShowActivity show = open();
		ListView list = (ListView) show.findViewById(R.id.personaldynamic_listview);
		// The adapter counts one row beyond the posts, the footer scrolled to later, so ten posts
		// give a count of 11.
		assertEquals(10, list.getAdapter().getCount() - 1);
		View first = row(list, 0);
		assertEquals("李红", text(first, R.id.personaldynamic_list_item_name));
		assertTrue(text(first, R.id.personaldynamic_list_item_time).matches("\\d\\d-\\d\\d"));
		assertEquals("陈刚、赵丽、Amy、刘洋等1人喜欢", text(first, R.id.personaldynamic_list_item_zan_tv));
		// Index 1 is the second view in the row's comment container; toString keeps the face code
		// even though a picture is drawn over it.
		assertEquals("李红回复陈刚：谢谢[微笑]", comment(first, 1).toString());
		Spanned reply = comment(first, 1);
		ImageSpan[] faces = reply.getSpans(0, reply.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		// The face code is the reply's last four characters, so in a 12-character reply the span
		// starts at 8; exactly one ImageSpan there means the code was turned into a picture.
		assertEquals(reply.length() - 4, reply.getSpanStart(faces[0]));

		first.findViewById(R.id.personaldynamic_list_item_head).performClick();
		// Tapping the poster's head starts a screen whose "uid" extra carries the poster's id.
		assertEquals("1002", shadowOf(show).getNextStartedActivity().getStringExtra("uid"));

		// the picture opens whole
		first.findViewById(R.id.personaldynamic_list_item_img).performClick();
		// getNextStartedActivity consumes the intent, so this reads only the picture click's
		// result.
		Intent pic = shadowOf(show).getNextStartedActivity();
		assertEquals(PreviewPicActivity.class.getName(), pic.getComponent().getClassName());
		assertTrue(pic.getStringExtra("picUrl").endsWith("pic/show1_b.png"));
		// The preview is built from the captured intent, and a click on its picture must finish
		// it.
		PreviewPicActivity preview = Robolectric.buildActivity(PreviewPicActivity.class, pic).setup().get();
		preview.findViewById(R.id.pic_preview).performClick();
		assertTrue(preview.isFinishing());

		// the footer comes into view: the second page
		list.setSelection(9);
		// Idling lets the list lay out after setSelection. The scroll-state change is not fired on
		// its own, so the next line calls the list's listener by hand.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// run() executes the page-two request; a count of 12 means the second page added two
		// posts.
		run();
		assertEquals(12, list.getAdapter().getCount() - 1);

		// a praise: the pressed icon and the name at once
		row(list, 2).findViewById(R.id.personaldynamic_list_item_layout_zan).performClick();
		// row() inflates a fresh view from the adapter after the praise request ran, so it shows
		// the updated data and not a view laid out before.
		run();
		View praised = row(list, 2);
		// getCreatedFromResId gives the resource the icon was loaded from, which identifies the
		// pressed state.
		assertEquals(R.drawable.personal_dynamic_zan_down,
				shadowOf(((ImageView) praised.findViewById(R.id.personaldynamic_list_item_zan)).getDrawable()).getCreatedFromResId());
		assertEquals("王小明喜欢", text(praised, R.id.personaldynamic_list_item_zan_tv));

		// an empty comment is refused, a comment with a face is sent
		row(list, 3).findViewById(R.id.personaldynamic_list_item_layout_review).performClick();
		// The comment box belongs to the activity and is shared by all rows; the row or comment
		// clicked last decides where the text goes.
		EditText edit = (EditText) show.findViewById(R.id.personaldynamic_edit);
		// Whitespace alone counts as empty: a toast appears and no task is queued, so no request
		// was made.
		edit.setText("  ");
		show.findViewById(R.id.personaldynamic_send_button).performClick();
		assertEquals("还是先说点什么吧...", ShadowToast.getTextOfLatestToast());
		assertFalse(executor.hasQueuedTasks());
		edit.setText("加油");
		// Opening the face panel; the item click on grid position 0 appends that face's code to
		// the typed text.
		show.findViewById(R.id.personaldynamic_btn_face).performClick();
		GridView faces2 = (GridView) show.findViewById(R.id.personaldynamic_face_gridview);
		// each face of the grid has a size to be drawn with
		assertTrue(((ImageView) faces2.getAdapter().getView(0, null, faces2)).getDrawable().getIntrinsicWidth() > 0);
		faces2.performItemClick(null, 0, 0);
		show.findViewById(R.id.personaldynamic_send_button).performClick();
		run();
		// The new comment is shown first, at index 0 of row 3.
		assertEquals("王小明：加油[微笑]", comment(row(list, 3), 0).toString());

		// a reply to 陈刚's comment
		((ViewGroup) row(list, 0).findViewById(R.id.personaldynamic_list_item_layout_review_content)).getChildAt(0)
				.performClick();
		// The comment clicked above makes this send a reply to its author; it lands at index 2,
		// after the row's two earlier comments.
		edit.setText("谢谢");
		show.findViewById(R.id.personaldynamic_send_button).performClick();
		run();
		assertEquals("王小明回复陈刚：谢谢", comment(row(list, 0), 2).toString());

		// the next load shows what the stand-in stored
		show.onBackPressed();
		// Reopening goes through MainActivity and run() again, so the asserts read data freshly
		// loaded from TestServer, not the old adapter.
		list = (ListView) open().findViewById(R.id.personaldynamic_listview);
		assertEquals("王小明喜欢", text(row(list, 2), R.id.personaldynamic_list_item_zan_tv));
		assertEquals("王小明：加油[微笑]", comment(row(list, 3), 0).toString());
		assertEquals("王小明回复陈刚：谢谢", comment(row(list, 0), 2).toString());
	}

	/**
	 * Clicks the home entry, builds the screen from the started intent and drains the executor, so
	 * the first page is loaded when this returns.
	 */
	private LifeShowActivity open() {
		main.findViewById(R.id.fgroup_layout_lifeshow).performClick();
		LifeShowActivity show = Robolectric.buildActivity(LifeShowActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		run();
		return show;
	}

	/**
	 * With a null convertView, getView inflates a new row on each call.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the comment container's child at index and returns its text view's text; the cast
	 * requires the text to be Spanned.
	 */
	private static Spanned comment(View row, int index) {
		ViewGroup comments = (ViewGroup) row.findViewById(R.id.personaldynamic_list_item_layout_review_content);
		return (Spanned) ((TextView) comments.getChildAt(index)
				.findViewById(R.id.personaldynamic_list_item_review_textview_tv)).getText();
	}

	/**
	 * Loops because work finishing on the main looper can queue another task; it stops once the
	 * executor is empty after an idle.
	 */
	private void run() {
		do {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.hasQueuedTasks());
	}
}
