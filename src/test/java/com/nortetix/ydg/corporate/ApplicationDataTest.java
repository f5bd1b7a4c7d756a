/*
 * Checks ApplicationData.searchFriends against the static friendList, which the test fills by hand
 * and clears at both ends so other tests see none of its friends. Hits keep the list's order, a
 * full name finds its friend, a character in no name finds nothing, and the empty query returns
 * nothing even though a nameless Friend() is in the list.
 */
package com.nortetix.ydg.corporate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortetix.ydg.funciton.Friend;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ApplicationDataTest {

	/** The contacts' search box: a part of the name finds the friend; the nameless placeholder row never shows. */
	@Test
	public void searchFriendsMatchesPartOfTheName() throws Exception {
		// friendList is static, so it is cleared first in case another test left entries.
		ApplicationData.friendList.clear();
		// The no-argument Friend carries no name; it must not come back from any query, including
		// the empty one.
		ApplicationData.friendList.add(new Friend());
		ApplicationData.friendList.add(new Friend(new JSONObject("{\"Uid\":\"1\",\"Uname\":\"张小明\"}")));
		ApplicationData.friendList.add(new Friend(new JSONObject("{\"Uid\":\"2\",\"Uname\":\"李明\"}")));
		ApplicationData.friendList.add(new Friend(new JSONObject("{\"Uid\":\"3\",\"Uname\":\"王芳\"}")));

		List<Friend> found = ApplicationData.searchFriends("明");
		// Both names containing the character match, in insertion order: uid 1, then uid 2.
		assertEquals(2, found.size());
		assertEquals("1", found.get(0).getUid());
		assertEquals("2", found.get(1).getUid());
		assertEquals("3", ApplicationData.searchFriends("王芳").get(0).getUid());
		assertTrue(ApplicationData.searchFriends("赵").isEmpty());
		assertTrue(ApplicationData.searchFriends("").isEmpty());
		ApplicationData.friendList.clear();
	}
}
