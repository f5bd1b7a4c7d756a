/*
 * Holds one result entry of a score-award request (status, kind, value and message, all as
 * strings) parsed from a JSON object. It can also turn a JSON array into a list of such entries.
 * getScoreList builds each entry through the JSONObject constructor, and TaskOperate then reads
 * type and value to update the account.
 */
package com.nortetix.ydg.corporate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ScoreLevel
 * @Description: 添加人的积分和经验的实体
 */
public class ScoreLevel {
	private String stat;//操作返回状态
	private String type;//1表示积分,2表示经验,3表示徽章
	private String value;//返回的值 根据返回的type显示相应内容
	private String msg;//消息提示
	
	
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getStat() {
		return stat;
	}
	public void setStat(String stat) {
		this.stat = stat;
	}
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	
	public ScoreLevel() {
		super();
	}
	
	
	/**
	 * Each of the keys Stat, Type, Value and Msg is copied only when present and non-null, so
	 * missing keys leave their field null; a null object gives an entry with every field null.
	 */
	public ScoreLevel(JSONObject object) throws JSONException{
		if(object != null){
			if (!object.isNull("Stat")) {
				stat = object.getString("Stat");
			}
			if (!object.isNull("Type")) {
				type = object.getString("Type");
			}
			if (!object.isNull("Value")) {
				value = object.getString("Value");
			}
			if (!object.isNull("Msg")) {
				msg = object.getString("Msg");
			}
		}
	}

	/**
	 * A null array returns null rather than an empty list, while an empty array returns an empty
	 * list; null elements are skipped, so the list can be shorter than the array.
	 */
	public static List<ScoreLevel> getScoreList(JSONArray array) throws JSONException{
		List<ScoreLevel> scoreList;
		if(array == null){
			scoreList = null;
		}else {
			int len = array.length();
			scoreList = new ArrayList<ScoreLevel>();
			for(int i = 0;i < len;i++){
				JSONObject object = array.getJSONObject(i);
				if(object != null){
					ScoreLevel scoreItem = new ScoreLevel(object);
					scoreList.add(scoreItem);
				}
			}
		}
		return scoreList;
	}
}
