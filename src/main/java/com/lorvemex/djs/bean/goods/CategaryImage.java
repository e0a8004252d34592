package com.lorvemex.djs.bean.goods;

/**
 * The banner image of a home category row, and what a click on it opens: type "list" or "detail"
 * of value.
 */
public class CategaryImage {

	/**
	 * CategaryBottomBean extends this class, so renaming a field here also changes the key read
	 * for every tile.
	 */
	private String avatar;
	private String name;
	private String type;
	private String value;

	public String getAvatar() {
		return avatar;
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
