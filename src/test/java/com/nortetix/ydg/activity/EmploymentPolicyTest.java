/*
 * Covers the employment-policy list and the two-step city picker against the local server.
 * Policies load ten per page, and the adapter also counts a footer row. Reaching the end requests
 * the next page only when a network is reported, and a failed request adds nothing, so the same
 * page is asked for again. The picker sorts provinces by pinyin initial, a side bar scrolls to a
 * letter, and a picked area reloads the list for that area. pickCity is also used by
 * FindTrainingTest.
 */
package com.nortetix.ydg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.ydg.LLKCApplication;
import com.nortetix.ydg.R;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.corporate.City;
import com.nortetix.ydg.corporate.CityLevel2Activity;
import com.nortetix.ydg.corporate.Level2Activity;
import com.nortetix.ydg.funciton.EmploymentPolicy;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.funciton.SideBar;
import com.nortetix.ydg.ui.SituationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** From the home entry: the policies of 重庆 page by page, one opened, another city picked and 重庆 again. */
@RunWith(RobolectricTestRunner.class)
public class EmploymentPolicyTest {

	/**
	 * Every AsyncTask is queued here and runs only when it is drained, so a test can prove that a
	 * step queued nothing.
	 */
	private PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// This is the app's own city, used for the first load and for the later 重庆 pick.
		LlkcBody.CITY_STRING = "重庆";
	}

	@After
	public void tearDown() {
		// shutdownNow drops any tasks still queued so they cannot run against the next test's
		// server.
		executor.shutdownNow();
		TestServer.stop();
	}

	@Test
	public void policiesOfTheCityPageByPageAndOfAPickedCity() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_layout_employ).performClick();
		EmploymentPolicyActivity employ = Robolectric.buildActivity(EmploymentPolicyActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		run();
		ListView list = (ListView) employ.findViewById(R.id.employmentpolicy_list);
		// The adapter count includes the footer row, hence the minus one: ten policies on the
		// first page.
		assertEquals(10, list.getAdapter().getCount() - 1);
		assertTrue(name(list, 0).startsWith("重庆"));

		// the footer comes into view: offline a toast and no request, online the second page
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		ConnectivityManager cm = (ConnectivityManager) LLKCApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see itself offline; the original info is kept so it
		// can be restored right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("当前网络链接失败 ,  请检查您的网络", ShadowToast.getTextOfLatestToast());
		// runAll returns how many tasks it ran, so zero proves the offline path queued no request.
		assertEquals(0, executor.runAll());
		shadowOf(cm).setActiveNetworkInfo(online);
		// the server fails once: nothing added, and the next scroll asks for the second page again
		TestServer.down();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		run();
		// Still ten, because the failed request added nothing.
		assertEquals(10, list.getAdapter().getCount() - 1);
		// start picks a new free port and updates ydg.server, and the retry that follows reaches
		// it.
		TestServer.start();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		run();
		// Twelve: the second page adds two policies.
		assertEquals(12, list.getAdapter().getCount() - 1);

		// a policy's page
		shadowOf(list).performItemClick(0);
		SituationDetailActivity detail = Robolectric.buildActivity(SituationDetailActivity.class,
				shadowOf(employ).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) detail.findViewById(R.id.stuation_webview)).getLastLoadedUrl();
		// The detail page loads the policy's URL on the local server, for whatever port it got and
		// any numeric id.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/policy/\\d+"));

		// the city button: 贵州, then 贵阳市; then 重庆 itself, the app's own city, again
		pickCity(employ, executor, "贵州", "贵阳市");
		assertEquals("贵阳市", ((TextView) employ.findViewById(R.id.title_tv_position)).getText().toString());
		// 贵阳市 has two policies, plus the footer row.
		assertEquals(2, list.getAdapter().getCount() - 1);
		assertTrue(name(list, 0).startsWith("贵阳"));
		pickCity(employ, executor, "重庆", "重庆");
		assertEquals("重庆", ((TextView) employ.findViewById(R.id.title_tv_position)).getText().toString());
		assertEquals(10, list.getAdapter().getCount() - 1);
		assertTrue(name(list, 0).startsWith("重庆"));
	}

	/**
	 * Taps the caller's city button and picks the province, then the area (the province itself
	 * stands first), through the picker screens as the caller starts them; the pick goes back.
	 */
	static void pickCity(Activity caller, PausedExecutorService executor, String province, String area) {
		caller.findViewById(R.id.title_position).performClick();
		// 101 is the request code the caller uses for the city pick, and the result comes back
		// under this intent.
		ShadowActivity.IntentForResult pickIntent = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(101, pickIntent.requestCode);
		// a copy, as a device hands it: the picker reuses its own intent to start the next screen
		CityLevel2Activity picker = Robolectric.buildActivity(CityLevel2Activity.class, new Intent(pickIntent.intent)).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ListView cities = (ListView) picker.findViewById(R.id.listv);
		// Picking a province makes the picker start the area screen for a result.
		shadowOf(cities).performItemClick(position(cities, province));
		ShadowActivity.IntentForResult areaIntent = shadowOf(picker).getNextStartedActivityForResult();
		Level2Activity areas = Robolectric.buildActivity(Level2Activity.class, areaIntent.intent).setup().get();
		ListView areaList = (ListView) areas.findViewById(R.id.list);
		// Passing the same name as province and area therefore picks this first entry.
		assertEquals(province, areaList.getAdapter().getItem(0));
		shadowOf(areaList).performItemClick(position(areaList, area));
		assertTrue(areas.isFinishing());
		// Results are not routed between activities here, so the area screen's result is handed to
		// the picker by hand, after which the picker finishes with RESULT_OK.
		shadowOf(picker).receiveResult(areaIntent.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's result reaches the caller in the same way, and the caller's reload is then
		// queued and drained below.
		shadowOf(caller).receiveResult(pickIntent.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The provinces stand under the first letter of their pinyin (重庆 under C), and the side bar jumps to a letter's first row. */
	@Test
	public void citiesUnderPinyinLettersAndTheSideBarJumps() {
		// A bare intent is enough, because the picker loads its provinces through a queued task.
		CityLevel2Activity picker = Robolectric.buildActivity(CityLevel2Activity.class, new Intent()).setup().get();
		run();
		ListView cities = (ListView) picker.findViewById(R.id.listv);
		ListAdapter adapter = cities.getAdapter();
		assertEquals(35, adapter.getCount());
		String last = "";
		// Each initial is compared with the one before it and must not sort lower; "" sorts before
		// any letter, so the first row always passes.
		for (int i = 0; i < adapter.getCount(); i++) {
			String letter = ((City) adapter.getItem(i)).getFirstPY();
			assertTrue(letter + " after " + last, letter.compareTo(last) >= 0);
			last = letter;
		}
		assertEquals("C", ((City) adapter.getItem(position(cities, "重庆"))).getFirstPY());

		SideBar bar = (SideBar) picker.findViewById(R.id.sideBar);
		touch(bar, 3); // C
		// The first visible row is the first C province, and the row above it is still a B one.
		assertEquals("C", ((City) adapter.getItem(cities.getFirstVisiblePosition())).getFirstPY());
		assertEquals("B", ((City) adapter.getItem(cities.getFirstVisiblePosition() - 1)).getFirstPY());
		int atC = cities.getFirstVisiblePosition();
		// No province starts with E, so the touch leaves the list where C put it.
		touch(bar, 5); // E: no province, the list stays
		assertEquals(atC, cities.getFirstVisiblePosition());
	}

	private void run() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String name(ListView list, int position) {
		return ((EmploymentPolicy) list.getAdapter().getItem(position)).getName();
	}

	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// A City matches by its name and any other item by equals, since the area list holds
			// plain strings.
			if (text.equals(item instanceof City ? ((City) item).name : item)) {
				return i;
			}
		}
		// A missing entry fails the test, naming the text that was sought.
		throw new AssertionError(text);
	}

	private static void touch(SideBar bar, int letter) {
		// The bar is taken as 27 equal slots, with slot 3 being C, so slot 0 lies before A. The y
		// is the slot's middle: slot 3 on a 270-pixel bar gives 3.5 × 270 / 27 = 35.
		float y = (letter + 0.5f) * bar.getHeight() / 27;
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is dispatched, with no move or up event after it.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
