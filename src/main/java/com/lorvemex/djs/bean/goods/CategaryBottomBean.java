package com.lorvemex.djs.bean.goods;

/**
 * A goods tile of a home category row; isprom 1 shows the promotion badge.
 */
public class CategaryBottomBean {

	private String ftitle;
	private String stitle;
	private String avatar;
	private int isprom;
	private String name;
	private String type;
	private String value;

	public String getFtitle() {
		return ftitle;
	}

	public String getStitle() {
		return stitle;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getIsprom() {
		return isprom;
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
