package com.nortetix.ydg.corporate;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a pick list: an id (may be null) and the text shown.
 */
public class Obj implements Serializable {

	private static final long serialVersionUID = -4437061375683425129L;
	public String id;
	public String arg;

	public Obj(JSONObject obj) throws JSONException {
		if (!obj.isNull("Id")) {
			this.id = obj.getString("Id");
		}
		if (!obj.isNull("Name")) {
			this.arg = obj.getString("Name");
		}
	}

	public Obj(String id, String arg) {
		this.id = id;
		this.arg = arg;
	}

	public Obj(String arg) {
		this.arg = arg;
	}
}
