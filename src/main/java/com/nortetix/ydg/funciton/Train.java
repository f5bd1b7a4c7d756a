/*
 * Models one training offer or organisation parsed from a JSON object, with every value held as a
 * string. The id, name and address can each come from either of two keys. getFindTrainingList
 * turns a JSON array into a list by calling the JSONObject constructor once per element. Getters
 * and setters expose each field.
 */
package com.nortetix.ydg.funciton;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Train implements Serializable {

	private static final long serialVersionUID = 1663342049897694249L;
	private String id;  //机构id
	private String name; //名称 
	private String address;  //地址或地区
	private String bmsj; //报名时间
	private String pxxm;//培训项目 TrainName
	private String pxgz;//培训概展
	private String pxsj;//培训时间 
	private String pxks;//培训课时 
	private String pxdj;//等级 
	private String pxnr;//内容 
	private String lxr;  //联系人
	private String lxdh; //联系电话
	
	/**
	 * Every field is set only when its key is present and non-null, and obj itself must not be
	 * null. For the key pairs the later check wins when both are present: Id over OrganId,
	 * organName over OrganName, and AreaName over AddrContact. For example,
	 * {"OrganId":"5","Id":"9"} gives id "9", and the key names are case-sensitive.
	 */
	public Train(JSONObject obj) throws JSONException {
		if(!obj.isNull("OrganId")){
			this.id =obj.getString("OrganId");
		}
		if(!obj.isNull("Id")){
			this.id =obj.getString("Id");
		}
		if(!obj.isNull("OrganName")){
			this.name =obj.getString("OrganName");
		}
		if(!obj.isNull("organName")){
			this.name =obj.getString("organName");
		}
		if(!obj.isNull("AddrContact")){
			this.address =obj.getString("AddrContact");
		}
		if(!obj.isNull("AreaName")){
			this.address =obj.getString("AreaName");
		}
		if(!obj.isNull("Bmsj")){
			this.bmsj =obj.getString("Bmsj");
		}
		if(!obj.isNull("TrainName")){
			this.pxxm =obj.getString("TrainName");
		}
		if(!obj.isNull("Pxgz")){
			this.pxgz =obj.getString("Pxgz");
		}
		if(!obj.isNull("Pxsj")){
			this.pxsj =obj.getString("Pxsj");
		}
		if(!obj.isNull("Pxks")){
			this.pxks =obj.getString("Pxks");
		}
		if(!obj.isNull("Pxdj")){
			this.pxdj =obj.getString("Pxdj");
		}
		if(!obj.isNull("Pxnr")){
			this.pxnr =obj.getString("Pxnr");
		}
		if(!obj.isNull("Lxr")){
			this.lxr =obj.getString("Lxr");
		}
		if(!obj.isNull("Lxdh")){
			this.lxdh =obj.getString("Lxdh");
		}
	}

	/**
	 * There is no null check, so a null array throws NullPointerException. An element that is not
	 * an object makes getJSONObject throw JSONException and aborts the list; an empty array gives
	 * an empty list.
	 */
	public static ArrayList<Train> getFindTrainingList(JSONArray array) throws JSONException{
		int len = array.length();
		ArrayList<Train> list = new ArrayList<Train>();
		for(int i=0;i<len;i++){
			JSONObject obj = array.getJSONObject(i);
			Train train= new Train(obj);
			list.add(train);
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBmsj() {
		return bmsj;
	}

	public void setBmsj(String bmsj) {
		this.bmsj = bmsj;
	}

	public String getPxxm() {
		return pxxm;
	}

	public void setPxxm(String pxxm) {
		this.pxxm = pxxm;
	}

	public String getPxgz() {
		return pxgz;
	}

	public void setPxgz(String pxgz) {
		this.pxgz = pxgz;
	}

	public String getPxsj() {
		return pxsj;
	}

	public void setPxsj(String pxsj) {
		this.pxsj = pxsj;
	}

	public String getPxks() {
		return pxks;
	}

	public void setPxks(String pxks) {
		this.pxks = pxks;
	}

	public String getPxdj() {
		return pxdj;
	}

	public void setPxdj(String pxdj) {
		this.pxdj = pxdj;
	}

	public String getPxnr() {
		return pxnr;
	}

	public void setPxnr(String pxnr) {
		this.pxnr = pxnr;
	}

	public String getLxr() {
		return lxr;
	}

	public void setLxr(String lxr) {
		this.lxr = lxr;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	
}
