/*
 * Represents one comment or reply in a member's comment list. It is filled from a JSON object
 * whose keys map one-to-one onto string fields. The fields are public and also have getters and
 * setters, so callers may use either. The class is Serializable with a fixed version id.
 */
package com.nortetix.ydg.funciton;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 成员评论列表
 * @ClassName: Review
 */
public class Review implements Serializable {
	private static final long serialVersionUID = 1949866288494091231L;
	public String rId;// 评论id
	public String reviewIdA;// 评论者A的id
	public String reviewNameA;// 评论者A的名字
	public String reviewIdB;// 回复人的id 如果为空这条评论没有被回复
	public String reviewNameB;// 回复人的名字
	public String rcontent;// 评论的内容
	public String rtype;// 评论的类型 1评论2评论的回复
	public String rtime;// 评论时间

	public String getrId() {
		return rId;
	}

	public void setrId(String rId) {
		this.rId = rId;
	}

	public String getReviewIdA() {
		return reviewIdA;
	}

	public void setReviewIdA(String reviewIdA) {
		this.reviewIdA = reviewIdA;
	}

	public String getReviewNameA() {
		return reviewNameA;
	}

	public void setReviewNameA(String reviewNameA) {
		this.reviewNameA = reviewNameA;
	}

	public String getReviewIdB() {
		return reviewIdB;
	}

	public void setReviewIdB(String reviewIdB) {
		this.reviewIdB = reviewIdB;
	}

	public String getReviewNameB() {
		return reviewNameB;
	}

	public void setReviewNameB(String reviewNameB) {
		this.reviewNameB = reviewNameB;
	}

	public String getRcontent() {
		return rcontent;
	}

	public void setRcontent(String rcontent) {
		this.rcontent = rcontent;
	}

	public String getRtype() {
		return rtype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	/**
	 * The no-argument constructor leaves every field null, to be set by hand.
	 */
	public Review() {
		super();
	}
	
	/**
	 * A null object leaves every field null. Otherwise each of the eight keys, from Rid to Rtime,
	 * is copied only when present and non-null. A JSON number becomes its string form through
	 * getString, e.g. Rtype 2 becomes "2".
	 */
	public Review(JSONObject object) throws JSONException{
		if(object != null){
			if (!object.isNull("Rid")) {
				rId = object.getString("Rid");
			}
			if (!object.isNull("ReviewIdA")) {
				reviewIdA = object.getString("ReviewIdA");
			}
			if (!object.isNull("ReviewNameA")) {
				reviewNameA = object.getString("ReviewNameA");
			}
			if (!object.isNull("ReviewIdB")) {
				reviewIdB = object.getString("ReviewIdB");
			}
			if (!object.isNull("ReviewNameB")) {
				reviewNameB = object.getString("ReviewNameB");
			}
			if (!object.isNull("Rcontent")) {
				rcontent = object.getString("Rcontent");
			}
			if (!object.isNull("Rtype")) {
				rtype = object.getString("Rtype");
			}
			if (!object.isNull("Rtime")) {
				rtime = object.getString("Rtime");
			}
		}
	}
}
