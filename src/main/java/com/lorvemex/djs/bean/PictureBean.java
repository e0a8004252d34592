/*
 * Holds one album picture's id, date and two image addresses, stored and returned unchanged.
 */
package com.lorvemex.djs.bean;

/**
 * A picture of a circle's album.
 */
public class PictureBean {

	private String id;
	private String date;
	/**
	 * small and large are separate strings; nothing here derives one from the other, so either may
	 * be null on its own.
	 */
	private String small;
	private String large;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}
}
