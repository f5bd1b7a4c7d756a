/*
 * Models one coupon parsed from a JSON object, holding its ids, name, description, prices, times,
 * state and shop name as strings. getCardList converts a JSON array into a list by calling the
 * JSONObject constructor once per element. Getters and setters expose each field, and the class is
 * Serializable with a fixed version id.
 */
package com.nortetix.ydg.funciton;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card implements Serializable {

	/**
	 * A fixed version id keeps serialized Cards readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1663342049897694248L;
	private String id;  //优惠券Cid
	private String name; //名称 Cname
	private String number;  //优惠券编号
	private String text;  //简介
	private String time; //截止时间
	private String oldprice; //原价
	private String newprice; //现价
	private String isuse; // 优惠券状态
	private String buytime; // 购买时间
	private String usetime; // 使用时间
	private String shopname;  //使用店名
	
	/**
	 * Each field is set only when its key exists with a non-null value, so a missing key leaves
	 * the field null. obj must not be null, since isNull is called on it directly. Values are read
	 * with getString, so a numeric price such as 12.5 is stored as the string "12.5".
	 */
	public Card(JSONObject obj) throws JSONException {
		if(!obj.isNull("Cid")){
			this.id =obj.getString("Cid");
		}
		if(!obj.isNull("Cname")){
			this.name =obj.getString("Cname");
		}
		if(!obj.isNull("CouponNo")){
			this.number =obj.getString("CouponNo");
		}
		if(!obj.isNull("Cdesc")){
			this.text =obj.getString("Cdesc");
		}
		if(!obj.isNull("EndTime")){
			this.time =obj.getString("EndTime");
		}
		if(!obj.isNull("OglPrice")){
			this.oldprice =obj.getString("OglPrice");
		}
		if(!obj.isNull("PrePrice")){
			this.newprice =obj.getString("PrePrice");
		}
		// The State value is stored as given; the class itself attaches no meaning to it.
		if(!obj.isNull("State")){
			this.isuse =obj.getString("State");
		}
		if(!obj.isNull("BuyTime")){
			this.buytime =obj.getString("BuyTime");
		}
		if(!obj.isNull("UseTime")){
			this.usetime =obj.getString("UseTime");
		}
		if(!obj.isNull("UseShopName")){
			this.shopname =obj.getString("UseShopName");
		}
		
	}

	/**
	 * The array is not null-checked, so a null array throws NullPointerException, unlike
	 * ScoreLevel.getScoreList. An element that is not an object makes getJSONObject throw
	 * JSONException, which aborts the whole list; an empty array gives an empty list.
	 */
	public static ArrayList<Card> getCardList(JSONArray array) throws JSONException{
		int len = array.length();
		ArrayList<Card> list = new ArrayList<Card>();
		for(int i=0;i<len;i++){
			JSONObject obj = array.getJSONObject(i);
			Card card= new Card(obj);
			list.add(card);
		}
		return list;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getNewprice() {
		return newprice;
	}

	public void setNewprice(String newprice) {
		this.newprice = newprice;
	}

	public String getIsuse() {
		return isuse;
	}

	public void setIsuse(String isuse) {
		this.isuse = isuse;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getBuytime() {
		return buytime;
	}

	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}

	public String getUsetime() {
		return usetime;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}

}
