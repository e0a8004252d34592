/*
 * Holds one comment's writer (uid, name, avatar), its text and its datetime, all as strings.
 * fastjson sets them through the setters.
 */
package com.lorvemex.djs.bean;

/**
 * A comment on a news entry, filled by fastjson; datetime is milliseconds as text.
 */
public class Comments {

	private String uid;
	private String name;
	private String avatar;
	private String content;
	/**
	 * Kept as a string; nothing in this class converts it to a number.
	 */
	private String datetime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
