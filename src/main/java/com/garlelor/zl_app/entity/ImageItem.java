/*
 * Holds the fields of one image entry parsed from JSON. getItemList walks a JSON array and builds
 * each entry through the JSONObject constructor, which copies only the keys that are present and
 * non-null. resId is never filled from JSON.
 */
package com.garlelor.zl_app.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  ImageItem implements Serializable {
	private static final long serialVersionUID = -5209931524475857642L;

	public String name,type,img,reid,city,url;
	
	public int resId;
	
	
	public ImageItem() {
		super();
	}

	public ImageItem(JSONObject jsonO) throws JSONException {
		super();
		// A missing key or a JSON null leaves the field null rather than throwing.
		if(!jsonO.isNull("name"))
			this.name = jsonO.getString("name");
		if(!jsonO.isNull("type"))
			this.type = jsonO.getString("type");
		if(!jsonO.isNull("img"))
			this.img = jsonO.getString("img");
		if(!jsonO.isNull("reid"))
			this.reid = jsonO.getString("reid");
		if(!jsonO.isNull("city"))
			this.city = jsonO.getString("city");
		if(!jsonO.isNull("url"))
			this.url = jsonO.getString("url");
			
	}
	
	public static ArrayList<ImageItem> getItemList(JSONArray details) throws JSONException{
		ArrayList<ImageItem> nlist = new ArrayList<ImageItem>();
		int len = details.length();
		for(int i=0;i<len;i++){
			ImageItem item = null;
			// An element that is not an object makes getJSONObject throw, which aborts the whole
			// list.
			JSONObject obj = details.getJSONObject(i);
			if(obj == null) continue;
			item = new ImageItem(obj);
			nlist.add(item);
		}
		return nlist;
	}
	
}
