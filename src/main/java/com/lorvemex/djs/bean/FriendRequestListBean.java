/*
 * Holds one friend request's user (uid, name, avatar), its ask marker and its post, all as plain
 * strings with getters and setters.
 */
package com.lorvemex.djs.bean;

/**
 * A friend request; ask "I" marks one asked of this user.
 */
public class FriendRequestListBean {

	private String uid;
	private String name;
	private String avatar;
	/**
	 * Kept as text and never checked here, so any value other than "I" passes through unchanged.
	 */
	private String ask;
	private String post;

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

	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}
}
