/*
 * Runs Community's calls against TestServer, which setUp starts and tearDown stops around each
 * test. One test checks login and the friend list, one checks paging and filtering of the read
 * lists, and one checks that each post shows up in a later read. setUp also puts the test account
 * into LlkcBody's account statics.
 */
package com.garlelor.zl_app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlelor.zl_app.net_port.WSError;
import com.nortetix.ydg.TestServer;
import com.nortetix.ydg.corporate.Achievement;
import com.nortetix.ydg.corporate.ScoreLevel;
import com.nortetix.ydg.funciton.Card;
import com.nortetix.ydg.funciton.EmploymentPolicy;
import com.nortetix.ydg.funciton.Friend;
import com.nortetix.ydg.funciton.Job;
import com.nortetix.ydg.funciton.LifeShow;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.funciton.Review;
import com.nortetix.ydg.funciton.Train;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each call against the server stand-in: its data for the input, and what is posted in the next read. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	private Community community;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		community = Community.getInstance(RuntimeEnvironment.getApplication());
		// The same account and password that the tests pass explicitly to login and the task
		// calls.
		LlkcBody.USER_ACCOUNT = "13800000001";
		LlkcBody.PASS_ACCOUNT = "123456";
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void accountChecks() throws Exception {
		Friend me = community.login("13800000001", "123456");
		assertEquals("1001", me.getUid());
		assertEquals("120", me.getIntegral());
		assertEquals("1,2,3", me.getAchievement());
		try {
			community.login("13800000001", "654321");
			fail("wrong password accepted");
		} catch (WSError e) {
			assertEquals("账号或密码错误", e.getMessage());
		}
		List<Friend> friends = community.getFriendList("13800000001", "123456");
		assertEquals(6, friends.size());
		assertEquals("李红", friends.get(0).getUname());
		// Friends are expected to carry a first-letter group: "L" for the first, "A" for the
		// fourth and "#" for the sixth, in the server's order.
		assertEquals("L", friends.get(0).getFirstPY());
		assertEquals("A", friends.get(3).getFirstPY());
		assertEquals("#", friends.get(5).getFirstPY());
		try {
			community.getFriendList("13800000001", "x");
			fail("friends of a wrong password");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void listsArePagedAndFiltered() throws Exception {
		List<EmploymentPolicy> cq = community.getEmploymentPolicyList("1", "重庆");
		// Pages hold 10 items: Chongqing's 12 policies give 10 on page 1 and 2 on page 2, and the
		// training list splits the same way.
		assertEquals(10, cq.size());
		assertEquals(2, community.getEmploymentPolicyList("2", "重庆").size());
		List<EmploymentPolicy> cd = community.getEmploymentPolicyList("1", "成都市");
		assertEquals(3, cd.size());
		assertEquals("成都市就业补贴政策", cd.get(0).getName());
		// The policy URL is expected to be built from the ydg.server system property followed by
		// "/policy/" and the policy's id.
		assertEquals(System.getProperty("ydg.server") + "/policy/451", cd.get(0).getUrl());

		assertEquals(10, community.getFindTrainingList("1").size());
		assertEquals(2, community.getFindTrainingList("2").size());
		List<Train> projects = community.getFindTrainingDetail("301");
		assertEquals(2, projects.size());
		assertEquals("焊工初级培训", projects.get(0).getPxxm());
		assertEquals("重庆焊工职业培训学校", projects.get(0).getName());

		// Only the city, page and keyword are set. Page 2, or another city, returns no jobs.
		List<Job> jobs = community.getAdvancedList2("重庆", "1", "", "", "", "", "java");
		assertEquals(1, jobs.size());
		assertEquals("java开发工程师", jobs.get(0).getJobname());
		assertEquals(0, community.getAdvancedList2("重庆", "2", "", "", "", "", "java").size());
		assertEquals(0, community.getAdvancedList2("成都", "1", "", "", "", "", "java").size());
		assertEquals(5, community.buyCardList().size());
	}

	@Test
	public void postsShowInTheNextRead() throws Exception {
		assertTrue(community.findTrainingApply("张三", "", "13900000000", "", "焊工初级培训", "焊工（初级）", "重庆焊工职业培训学校"));
		// An application with an empty name is refused. The accepted one must be saved, which is
		// why the phone number is then found in TestServer's data file.
		assertFalse(community.findTrainingApply("", "", "13900000000", "", "", "", ""));
		assertTrue(new String(Files.readAllBytes(TestServer.dataFile.toPath()), StandardCharsets.UTF_8).contains("13900000000"));

		assertEquals(2, community.myCardList().size());
		// Buying a card adds it to the end of myCardList, unused ("0"), growing the list from 2 to
		// 3.
		assertTrue(community.buyCardPhone("3", "13900000000"));
		List<Card> cards = community.myCardList();
		assertEquals(3, cards.size());
		assertEquals("电影票代金券", cards.get(2).getName());
		assertEquals("0", cards.get(2).getIsuse());

		assertTrue(community.publishReview("502", "1003", "说得好", "1"));
		assertTrue(community.publishReview("503", "1004", "", "2"));
		// Posting the same praise a second time is refused.
		assertFalse(community.publishReview("503", "1004", "", "2"));
		List<LifeShow> shows = community.getLifeShow("1");
		assertEquals(10, shows.size());
		Review reply = shows.get(1).reviewList.get(1);
		// A reply is read back as show 1's second review: reviewNameB replies to reviewNameA with
		// the posted text.
		assertEquals("王小明回复陈刚：说得好", reply.reviewNameB + "回复" + reply.reviewNameA + "：" + reply.rcontent);
		Review praise = shows.get(2).reviewList.get(0);
		assertEquals("2", praise.rtype);
		// The praise is expected to be recorded against user "1001", the uid that login returns.
		assertEquals("1001", praise.reviewIdB);
		assertEquals(2, community.getLifeShow("2").size());

		assertEquals(1, community.getTaskOPerateBadge("13800000001", "123456", "1,2,3,4,5,8,9").getInt("Stat"));
		assertEquals(1, community.getTaskOPerateBadge("13800000001", "123456", "6").getInt("Stat"));
		List<ScoreLevel> scores = community.getTaskOperate("13800000001", "123456", "2");
		assertEquals(3, scores.size());
		assertEquals("3", scores.get(2).getType());
		// Both badges in "6,9" were sent earlier, so this call gets Stat 0, while the first two
		// calls got 1.
		assertEquals(0, community.getTaskOPerateBadge("13800000001", "123456", "6,9").getInt("Stat"));
		List<Achievement> badges = community.getAchievementListTask("13800000001", "123456");
		assertEquals(14, badges.size());
		assertEquals("1", badges.get(5).getAch_tohave());
		assertEquals("1", badges.get(5).getAch_default());
		assertEquals("0", badges.get(0).getAch_default());
		assertEquals("0", badges.get(10).getAch_tohave());
		// After these task posts, login is expected to report an integral of 122, two more than
		// the 120 read at the start of accountChecks.
		assertEquals("122", community.login("13800000001", "123456").getIntegral());
		// A wrong password makes getTaskOperate return null rather than throw.
		assertNull(community.getTaskOperate("13800000001", "x", "2"));
	}
}
