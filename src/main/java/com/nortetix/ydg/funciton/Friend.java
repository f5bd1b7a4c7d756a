package com.nortetix.ydg.funciton;

import java.io.Serializable;
import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member: a friend in the contact list (stored with FinalDb under the signed-in account) or,
 * as LlkcBody.ACCOUNT, the signed-in user.
 */
public class Friend implements Serializable {

	private static final long serialVersionUID = 2236488164320815672L;
	private String uid; // 会员id
	private String uname; // 名字
	private String sign; // 签名
	private String head; // 头像地址
	private String sex; // 性别 1男 2女
	private String integral; // 积分
	private String experience; // 经验
	private String achievement; // 选用的徽章id, 逗号分隔
	private String account; // 所属的登录账号

	public Friend() {
		super();
	}

	/** An absent or JSON-null key leaves its field null. */
	public Friend(JSONObject obj) throws JSONException {
		if (!obj.isNull("Uid")) {
			this.uid = obj.getString("Uid");
		}
		if (!obj.isNull("Uname")) {
			this.uname = obj.getString("Uname");
		}
		if (!obj.isNull("Sign")) {
			this.sign = obj.getString("Sign");
		}
		if (!obj.isNull("Head")) {
			this.head = obj.getString("Head");
		}
		if (!obj.isNull("Sex")) {
			this.sex = obj.getString("Sex");
		}
		if (!obj.isNull("Integral")) {
			this.integral = obj.getString("Integral");
		}
		if (!obj.isNull("Experience")) {
			this.experience = obj.getString("Experience");
		}
		if (!obj.isNull("Achievement")) {
			this.achievement = obj.getString("Achievement");
		}
	}

	/** Every friend of the array, each stored under the given account. */
	public static ArrayList<Friend> getFriendList(JSONArray array, String account) throws JSONException {
		ArrayList<Friend> list = new ArrayList<Friend>();
		for (int i = 0; i < array.length(); i++) {
			Friend friend = new Friend(array.getJSONObject(i));
			friend.account = account;
			list.add(friend);
		}
		return list;
	}

	/**
	 * The first letter of the name's pinyin (or of a Latin name) in upper case, "#" for anything
	 * else, null when there is no name.
	 */
	public String getFirstPY() {
		if (uname == null || uname.length() == 0) {
			return null;
		}
		char c = uname.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getSign() {
		return sign;
	}

	public String getHead() {
		return head;
	}

	public String getSex() {
		return sex;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getAchievement() {
		return achievement;
	}

	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}
}
