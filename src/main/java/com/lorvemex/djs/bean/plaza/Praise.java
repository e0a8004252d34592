/*
 * Holds one praiser's uid and name. PlazaBean keeps these in its praisers list, which gson fills
 * and setters let callers replace.
 */
package com.lorvemex.djs.bean.plaza;

import java.io.Serializable;

/**
 * A user who praised a plaza post.
 */
public class Praise implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;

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
}
