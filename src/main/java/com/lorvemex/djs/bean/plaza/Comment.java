/*
 * Holds one plaza comment, with its author, text, addressee and time, all stored and returned
 * unchanged.
 */
package com.lorvemex.djs.bean.plaza;

import java.io.Serializable;

/**
 * A comment on a plaza post, filled by gson; replyuid and replyname name the comment's
 * addressee.
 */
public class Comment implements Serializable {

	/**
	 * Fixed at 1L so serialized comments still load after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String content;
	/**
	 * replyuid and replyname stay null when the JSON names no addressee.
	 */
	private String replyuid;
	private String replyname;
	/**
	 * A long that reads 0 when the comment has no time.
	 */
	private long datetime;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReplyuid(String replyuid) {
		this.replyuid = replyuid;
	}

	public String getReplyname() {
		return replyname;
	}

	public void setReplyname(String replyname) {
		this.replyname = replyname;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}
}
