package com.nortetix.ydg.corporate;

import com.nortetix.ydg.R;
import com.nortetix.ydg.funciton.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data kept for the whole run: the badges, their icons and the friends grouped by first pinyin.
 */
public class ApplicationData {
	public static ArrayList<Achievement> AchievementList = new ArrayList<Achievement>();

	/** Badge icons by position in the server's badge list, for men (sex "1") and for women. */
	public static int[] achieveIconMan = { R.drawable.personal_achievement_chaofantuosu,
			R.drawable.personal_achievement_fengdupianpian, R.drawable.personal_achievement_fengyuwuzu,
			R.drawable.personal_achievement_hengkongchushi, R.drawable.personal_achievement_hufenghuanyu,
			R.drawable.personal_achievement_jiyangwenzi, R.drawable.personal_achievement_manfujinglun,
			R.drawable.personal_achievement_mendingruoshi, R.drawable.personal_achievement_qierbushe,
			R.drawable.personal_achievement_weimingyuanyang, R.drawable.personal_achievement_yihubaiying,
			R.drawable.personal_achievement_yijianrugu, R.drawable.personal_achievement_yujingsizuo,
			R.drawable.personal_achievement_zhidianjiangshan };
	public static int[] achieveIconWoman = { R.drawable.personal_achievement_cfts,
			R.drawable.personal_achievement_fdpp, R.drawable.personal_achievement_fywz,
			R.drawable.personal_achievement_hkcs, R.drawable.personal_achievement_hfhy,
			R.drawable.personal_achievement_jywz, R.drawable.personal_achievement_mfjl,
			R.drawable.personal_achievement_mdrs, R.drawable.personal_achievement_qebs,
			R.drawable.personal_achievement_wmyy, R.drawable.personal_achievement_yhby,
			R.drawable.personal_achievement_yjrg, R.drawable.personal_achievement_yjsz,
			R.drawable.personal_achievement_zdjs };

	public static List<Friend> friendList = new ArrayList<Friend>();
	/** Friends by section (first pinyin letter, "#" or the placeholder's "首字母"). */
	public static Map<String, List<Friend>> mFirstPY_Friendlist = new HashMap<String, List<Friend>>();
	/** The sorted section names. */
	public static List<String> mFriend = new ArrayList<String>();
	/** The first list position of each section, in the order of mFriend. */
	public static List<Integer> mFriendPositions = new ArrayList<Integer>();
	public static Map<String, Integer> mFriendIndexer = new HashMap<String, Integer>();

	/** The friends whose name holds the text; none for an empty text. */
	public static List<Friend> searchFriends(String text) {
		List<Friend> result = new ArrayList<Friend>();
		if (text == null || text.length() == 0) {
			return result;
		}
		for (Friend friend : friendList) {
			if (friend.getUname() != null && friend.getUname().contains(text)) {
				result.add(friend);
			}
		}
		return result;
	}
}
