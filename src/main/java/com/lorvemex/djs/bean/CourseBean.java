/*
 * Holds a course's name, address, datetime, endtime and link, all as strings. fastjson sets them
 * through the setters.
 */
package com.lorvemex.djs.bean;

/**
 * A course, filled by fastjson.
 */
public class CourseBean {

	private String name;
	private String address;
	/**
	 * Both times stay strings; nothing here parses, checks or orders them.
	 */
	private String datetime;
	private String endtime;
	private String url;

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

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
