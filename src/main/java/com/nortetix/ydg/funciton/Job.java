/*
 * Reads job JSON objects into string fields; getJobList converts an array in order. The account
 * field is never read from JSON: it is set only through setAccount and has no getter here. The
 * setters for time and salaries let callers overwrite the parsed values after construction.
 */
package com.nortetix.ydg.funciton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job offer as read from JSON; the pushed ones are stored with FinalDb under the account.
 */
public class Job {
	private String jobid; // 岗位id
	private String jobname; // 岗位名称
	private String address; // 工作地点
	private String cityString; // 城市
	private String jobtime; // 发布时间(毫秒)
	private String salary_min; // 最低工资
	private String salary_max; // 最高工资
	/**
	 * Both constructors leave this null until setAccount is called.
	 */
	private String account; // 推送给的账号

	/**
	 * The empty constructor leaves every field null.
	 */
	public Job() {
		super();
	}

	/** An absent or JSON-null key leaves its field null. */
	public Job(JSONObject obj) throws JSONException {
		if (!obj.isNull("Jobid")) {
			this.jobid = obj.getString("Jobid");
		}
		if (!obj.isNull("Jobname")) {
			this.jobname = obj.getString("Jobname");
		}
		if (!obj.isNull("Address")) {
			this.address = obj.getString("Address");
		}
		// The JSON key "City" is stored in cityString.
		if (!obj.isNull("City")) {
			this.cityString = obj.getString("City");
		}
		if (!obj.isNull("Jobtime")) {
			this.jobtime = obj.getString("Jobtime");
		}
		if (!obj.isNull("SalaryMin")) {
			this.salary_min = obj.getString("SalaryMin");
		}
		if (!obj.isNull("SalaryMax")) {
			this.salary_max = obj.getString("SalaryMax");
		}
	}

	/**
	 * The array must not be null. An element that is not an object throws JSONException, so the
	 * whole list fails rather than skipping that element.
	 */
	public static ArrayList<Job> getJobList(JSONArray array) throws JSONException {
		ArrayList<Job> list = new ArrayList<Job>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new Job(array.getJSONObject(i)));
		}
		return list;
	}

	public String getJobid() {
		return jobid;
	}

	public String getJobname() {
		return jobname;
	}

	public String getAddress() {
		return address;
	}

	public String getCityString() {
		return cityString;
	}

	public String getJobtime() {
		return jobtime;
	}

	public void setJobtime(String jobtime) {
		this.jobtime = jobtime;
	}

	public String getSalary_min() {
		return salary_min;
	}

	public void setSalary_min(String salary_min) {
		this.salary_min = salary_min;
	}

	public String getSalary_max() {
		return salary_max;
	}

	public void setSalary_max(String salary_max) {
		this.salary_max = salary_max;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
