/*
 * Holds one friend or circle notice as stored in the user's notice table: the sender, the circle,
 * the text, the notice kind, a state and a time. The accessors only store and return fields.
 */
package com.lorvemex.djs.bean;

import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.NotifyType;

/**
 * A friend or circle notice kept in the user's database (table mynotify).
 */
public class Notify {

	private String id;
	private String gid;
	private String gname;
	private String gavatar;
	private String uid;
	private String name;
	private String avatar;
	private String post;
	/**
	 * The kind is a NotifyType rather than a string, so a value read from the database must be
	 * turned into a NotifyType before setType.
	 */
	private NotifyType type;
	private String state;
	/**
	 * date is a long whose unit is whatever the writer stored, so readers must use the same unit.
	 */
	private long date;
	/**
	 * groupNotify is kept apart from gid, gname and gavatar; nothing here sets the flag from them
	 * or clears them, so callers keep the two consistent.
	 */
	private boolean groupNotify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGavatar() {
		return gavatar;
	}

	public void setGavatar(String gavatar) {
		this.gavatar = gavatar;
	}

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

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isGroupNotify() {
		return groupNotify;
	}

	public void setGroupNotify(boolean groupNotify) {
		this.groupNotify = groupNotify;
	}

	public NotifyType getType() {
		return type;
	}

	public void setType(NotifyType type) {
		this.type = type;
	}
}
