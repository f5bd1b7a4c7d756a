/*
 * Turns JSON objects into serializable achievement records and JSON arrays into lists of them. The
 * constructor copies up to six string fields from keys named BadgeId, IsDefault, ToHave, Name,
 * Content and Conditions. The getters and setters then read or replace those fields. The drawable
 * id is never read from JSON, so it stays zero unless set.
 */
package com.nortetix.ydg.corporate;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Achievement implements Serializable{


	private static final long serialVersionUID = -1428391373352119351L;

	private String badgeId;

	
	private String ach_default;

	
	private String ach_tohave;

	/**
	 * Stays 0 after construction, because the constructor never assigns it.
	 */
	private int drawableId;
	
	private String name;

	
	private String content;

	private String conditions;

	/**
	 * A null argument, or a key that is absent or holds JSON null, leaves the matching field null.
	 * getString also turns number or boolean values into their string form.
	 */
	public Achievement(JSONObject jsono) throws JSONException {
		super();
		Log.d("Tag", "json----"+jsono);
		if (jsono != null) {
			if (!jsono.isNull("BadgeId")) {
				this.badgeId = jsono.getString("BadgeId");
			}

			if (!jsono.isNull("IsDefault")) {
				this.ach_default = jsono.getString("IsDefault");
			}

			if (!jsono.isNull("ToHave")) {
				this.ach_tohave = jsono.getString("ToHave");
			}
			
			if (!jsono.isNull("Name")) {
				this.name = jsono.getString("Name");
			}
			
			if (!jsono.isNull("Content")) {
				this.content = jsono.getString("Content");
			}
			
			if (!jsono.isNull("Conditions")) {
				this.conditions = jsono.getString("Conditions");
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getBadgeId() {
		return badgeId;
	}

	public void setBadgeId(String badgeId) {
		this.badgeId = badgeId;
	}

	public String getAch_default() {
		return ach_default;
	}

	public void setAch_default(String ach_default) {
		this.ach_default = ach_default;
	}

	public String getAch_tohave() {
		return ach_tohave;
	}

	public void setAch_tohave(String ach_tohave) {
		this.ach_tohave = ach_tohave;
	}
	
	
	/**
	 * Keeps the array's order, and an empty array yields an empty list. Any element that is not a
	 * JSON object makes getJSONObject throw JSONException, which ends the whole call.
	 */
	public static ArrayList<Achievement> getAchievementList(JSONArray jsona)throws JSONException
	{
		int len = jsona.length();
		ArrayList<Achievement> os = new ArrayList<Achievement>();
		for (int i = 0; i < len; i++) {
			JSONObject jsonO = jsona.getJSONObject(i);
			Achievement obj = new Achievement(jsonO);
			os.add(obj);
		}

		return os;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	
	
	
}
