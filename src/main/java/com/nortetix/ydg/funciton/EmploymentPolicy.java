/*
 * Reads one policy JSON object into five string fields that have only getters. getPolicyList turns
 * an array into policies in the array's order.
 */
package com.nortetix.ydg.funciton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One employment policy of a city: title, picture, time (ms), summary and the page's address.
 */
public class EmploymentPolicy {
	private String name;
	private String img;
	private String time;
	/**
	 * Kept as the raw JSON string; any conversion to a time is left to callers.
	 */
	private String text;
	private String url;

	/** An absent or JSON-null key leaves its field null. */
	public EmploymentPolicy(JSONObject obj) throws JSONException {
		if (!obj.isNull("Name")) {
			name = obj.getString("Name");
		}
		if (!obj.isNull("Img")) {
			img = obj.getString("Img");
		}
		if (!obj.isNull("Time")) {
			time = obj.getString("Time");
		}
		if (!obj.isNull("Text")) {
			text = obj.getString("Text");
		}
		if (!obj.isNull("Url")) {
			url = obj.getString("Url");
		}
	}

	/**
	 * The array must not be null. An element that is not a JSON object makes getJSONObject throw,
	 * and no partial list is returned.
	 */
	public static ArrayList<EmploymentPolicy> getPolicyList(JSONArray array) throws JSONException {
		ArrayList<EmploymentPolicy> list = new ArrayList<EmploymentPolicy>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new EmploymentPolicy(array.getJSONObject(i)));
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getTime() {
		return time;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
