package com.lorvemex.djs.bean;

/**
 * A home banner, filled by gson from the "advertise" list; type "list" or "detail" tells what
 * value opens.
 */
public class BannerItem {

	private String image;
	private String name;
	private String type;
	/**
	 * No setters: gson fills the fields directly, and a missing key stays null.
	 */
	private String value;

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
