package com.nortetix.ydg.funciton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One life-show post with its praises and comments (Review, Rtype "2" and "1").
 */
public class LifeShow {
	public String dynamicId; // 动态id
	public String uId; // 发布人id
	public String uName; // 发布人名字
	public String head; // 发布人头像
	public String sImg; // 小图
	public String bImg; // 大图
	public ArrayList<Review> reviewList = new ArrayList<Review>(); // 喜欢和评论
	private String time = ""; // 发布时间(毫秒)
	private String content = ""; // 内容

	/** An absent or JSON-null key leaves its field as it is (the list and texts stay empty). */
	public LifeShow(JSONObject obj) throws JSONException {
		if (!obj.isNull("DynamicId")) {
			dynamicId = obj.getString("DynamicId");
		}
		if (!obj.isNull("Uid")) {
			uId = obj.getString("Uid");
		}
		if (!obj.isNull("Uname")) {
			uName = obj.getString("Uname");
		}
		if (!obj.isNull("Head")) {
			head = obj.getString("Head");
		}
		if (!obj.isNull("SImg")) {
			sImg = obj.getString("SImg");
		}
		if (!obj.isNull("BImg")) {
			bImg = obj.getString("BImg");
		}
		if (!obj.isNull("Time")) {
			time = obj.getString("Time");
		}
		if (!obj.isNull("Content")) {
			content = obj.getString("Content");
		}
		if (!obj.isNull("ReviewList")) {
			JSONArray array = obj.getJSONArray("ReviewList");
			for (int i = 0; i < array.length(); i++) {
				reviewList.add(new Review(array.getJSONObject(i)));
			}
		}
	}

	public static ArrayList<LifeShow> getLifeShowList(JSONArray array) throws JSONException {
		ArrayList<LifeShow> list = new ArrayList<LifeShow>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new LifeShow(array.getJSONObject(i)));
		}
		return list;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
