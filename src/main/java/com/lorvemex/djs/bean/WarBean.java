/*
 * Holds one news article or teacher entry on top of the fields of ChineseBookBean; the accessors
 * only store and return fields.
 */
package com.lorvemex.djs.bean;

/**
 * A news article or teacher of IndesNewsFragment's list, filled by fastjson.
 */
public class WarBean extends ChineseBookBean {

	/**
	 * One class carries the fields for both kinds of entry, so any field the JSON lacks for a
	 * given entry stays null and must be checked before display.
	 */
	private String avatar;
	private String name;
	private String company;
	private String goodat;
	private String position;
	private String picture;
	/**
	 * title and secondtitle are separate strings; neither getter falls back to the other when one
	 * is null.
	 */
	private String title;
	private String secondtitle;
	private String scan;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSecondtitle() {
		return secondtitle;
	}

	public void setSecondtitle(String secondtitle) {
		this.secondtitle = secondtitle;
	}

	public String getScan() {
		return scan;
	}

	public void setScan(String scan) {
		this.scan = scan;
	}
}
