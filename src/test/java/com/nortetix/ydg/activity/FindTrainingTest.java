/*
 * Walks the training screens against the local server. It covers the 重庆 organisation list paged
 * ten at a time, an organisation's projects, a project's details with its dial action, and the
 * application form. The sent fields are read back from the server's data file. Other cases cover a
 * project with an empty phone number, an application without a phone or with the server down, and
 * a city outside 重庆, which flips the screen to a grid of hot categories. Background work waits on
 * a paused executor until run() drains it.
 */
package com.nortetix.ydg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nortetix.ydg.R;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.funciton.Train;
import com.nortetix.ydg.organization.HotClassActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** From the home entry: the training organisations of 重庆 page by page, a project, applying for it. */
@RunWith(RobolectricTestRunner.class)
public class FindTrainingTest {

	private PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Set before any screen is built, so the first load asks for 重庆's organisations.
		LlkcBody.CITY_STRING = "重庆";
	}

	@After
	public void tearDown() {
		// Drops any task still queued so it cannot reach the next test's server.
		executor.shutdownNow();
		TestServer.stop();
	}

	@Test
	public void organisationsPageByPageThenAProjectAndAnApplication() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_layout_train).performClick();
		FindTrainingActivity training = Robolectric.buildActivity(FindTrainingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		run();
		ListView list = (ListView) training.findViewById(R.id.find_training_list);
		// The minus one discounts the footer row that the adapter also counts.
		assertEquals(10, list.getAdapter().getCount() - 1);

		// scrolled to the footer: the second page
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// The scroll-state callback is invoked directly, since no real scroll takes place.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		run();
		// The second page adds two organisations.
		assertEquals(12, list.getAdapter().getCount() - 1);

		// an organisation's projects, then the first one's details
		shadowOf(list).performItemClick(0);
		FindTrainingCQActivity projects = Robolectric.buildActivity(FindTrainingCQActivity.class,
				shadowOf(training).getNextStartedActivity()).setup().get();
		run();
		ListView projectList = (ListView) projects.findViewById(R.id.find_training_cq_list);
		// The first organisation offers two projects, counted without any footer adjustment.
		assertEquals(2, projectList.getAdapter().getCount());
		shadowOf(projectList).performItemClick(0);
		FindTrainingDeatilActivity detail = Robolectric.buildActivity(FindTrainingDeatilActivity.class,
				shadowOf(projects).getNextStartedActivity()).setup().get();
		assertEquals("焊工初级培训", text(detail, R.id.findtraining_detai_pxxm));
		assertEquals("60课时", text(detail, R.id.findtraining_detai_pxks));
		assertEquals("重庆焊工职业培训学校", text(detail, R.id.findtraining_detai_pxjg));
		detail.findViewById(R.id.findtraining_detai_layout_tel).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the project's phone as a tel: URI; ACTION_DIAL opens the dialer
		// without placing the call.
		assertEquals("tel:023-60001000", dial.getDataString());

		// apply: an empty name is refused, then name and phone are sent and the screen closes
		detail.findViewById(R.id.findtraining_detai_apply_button).performClick();
		FindTrainingApplyActivity apply = Robolectric.buildActivity(FindTrainingApplyActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// With only the phone filled, the name check refuses, and runAll shows that no request was
		// queued.
		type(apply, R.id.findtraining_apply_phone, "13800000000");
		apply.findViewById(R.id.findtraining_apply_button).performClick();
		assertEquals("请先填写您的真实姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(0, executor.runAll());
		type(apply, R.id.findtraining_apply_realname, "王小明");
		apply.findViewById(R.id.findtraining_apply_button).performClick();
		run();
		assertTrue(apply.isFinishing());
		// The server writes applications to the temporary data file, so the sent form is checked
		// there instead of on screen.
		JSONArray applications = new JSONObject(new String(Files.readAllBytes(TestServer.dataFile.toPath()),
				StandardCharsets.UTF_8)).getJSONArray("applications");
		// Exactly one application is stored, because the refused first tap sent nothing.
		assertEquals(1, applications.length());
		JSONObject stored = applications.getJSONObject(0);
		assertEquals("王小明", stored.getString("name"));
		assertEquals("13800000000", stored.getString("phone"));
		assertEquals("焊工初级培训", stored.getString("pxxm"));
		assertEquals("重庆焊工职业培训学校", stored.getString("pxjg"));
	}

	/**
	 * A project without a phone number: a toast, no dialer; no phone on the application: refused;
	 * an application the server does not take: a toast, the form stays.
	 */
	@Test
	public void noPhoneNumberToastsAndAnApplicationNeedsAPhone() throws Exception {
		// An empty Lxdh leaves the project with no phone number, which the toast below reports.
		Train train = new Train(new JSONObject("{\"TrainName\":\"焊工中级培训\",\"Lxdh\":\"\"}"));
		FindTrainingDeatilActivity detail = Robolectric.buildActivity(FindTrainingDeatilActivity.class,
				new Intent().putExtra("train", train)).setup().get();
		detail.findViewById(R.id.findtraining_detai_layout_tel).performClick();
		assertEquals("暂无联系电话", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity returns null when nothing was started, so no dialer opened.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		FindTrainingApplyActivity apply = Robolectric.buildActivity(FindTrainingApplyActivity.class).setup().get();
		type(apply, R.id.findtraining_apply_realname, "王小明");
		apply.findViewById(R.id.findtraining_apply_button).performClick();
		assertEquals("请先填写您的联系方式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, executor.runAll());

		// the server cannot take it: said so, and the form stays open
		type(apply, R.id.findtraining_apply_phone, "13800000000");
		// down() keeps ydg.server set, so the request reaches a closed port and fails, rather than
		// finding no address.
		TestServer.down();
		apply.findViewById(R.id.findtraining_apply_button).performClick();
		run();
		assertEquals("报名失败", ShadowToast.getTextOfLatestToast());
		// The form stays open, so the typed values remain for another try.
		assertFalse(apply.isFinishing());
	}

	/**
	 * Another city: the nationwide page with the 13 hot categories; one lists its projects from
	 * the data file and a project opens its details. 重庆 itself brings the 重庆 list back.
	 */
	@Test
	public void anotherCityShowsTheHotCategoriesAndTheirProjects() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_layout_train).performClick();
		FindTrainingActivity training = Robolectric.buildActivity(FindTrainingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		run();
		ViewFlipper flipper = (ViewFlipper) training.findViewById(R.id.find_training_flipper);
		// A city outside 重庆 switches the flipper to its second child, the nationwide page.
		EmploymentPolicyTest.pickCity(training, executor, "北京", "海淀区");
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("海淀区", text(training, R.id.title_tv_position));

		TableLayout table = (TableLayout) training.findViewById(R.id.find_training_tablayout);
		// Thirteen categories at three per row give five rows, the last holding one. Its second
		// cell is therefore invisible, keeping its space rather than collapsing.
		assertEquals(5, table.getChildCount());
		View lastRow = table.getChildAt(4);
		assertEquals(View.VISIBLE, lastRow.findViewById(R.id.find_training_item_layout1).getVisibility());
		assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.find_training_item_layout2).getVisibility());
		// The first row's second cell is the 厨师 category, as the next screen's title shows.
		table.getChildAt(0).findViewById(R.id.find_training_item_layout2).performClick();
		HotClassActivity hot = Robolectric.buildActivity(HotClassActivity.class,
				shadowOf(training).getNextStartedActivity()).setup().get();
		run();
		assertEquals("厨师", text(hot, R.id.title_tv));
		// The picked area is carried into the category screen's title.
		assertEquals("海淀区", text(hot, R.id.title_tv_position));
		ListView projects = (ListView) hot.findViewById(R.id.hot_class_list);
		// The category's projects come from the data file: two for 厨师.
		assertEquals(2, projects.getAdapter().getCount());
		assertEquals("厨师初级培训", ((Train) projects.getAdapter().getItem(0)).getPxxm());
		// Position 1 is the second project, 厨师中级培训.
		shadowOf(projects).performItemClick(1);
		FindTrainingDeatilActivity detail = Robolectric.buildActivity(FindTrainingDeatilActivity.class,
				shadowOf(hot).getNextStartedActivity()).setup().get();
		assertEquals("厨师中级培训", text(detail, R.id.findtraining_detai_pxxm));
		assertEquals("重庆厨师职业培训学校", text(detail, R.id.findtraining_detai_pxjg));

		// Picking 重庆 again flips back to the list and reloads its first page.
		EmploymentPolicyTest.pickCity(training, executor, "重庆", "重庆");
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("重庆", text(training, R.id.title_tv_position));
		// Ten organisations, plus the footer row.
		assertEquals(10, ((ListView) training.findViewById(R.id.find_training_list)).getAdapter().getCount() - 1);
	}

	private void run() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
