package com.lorvemex.djs.bean.goods;

/**
 * A goods tile of a home category row; isprom 1 shows the promotion badge.
 */
public class CategaryBottomBean extends CategaryImage {

	/**
	 * The tile inherits avatar, name, type and value from CategaryImage, so a tap on a tile
	 * follows the same type and value rule as the banner.
	 */
	private String ftitle;
	private String stitle;
	private int isprom;

	public String getFtitle() {
		return ftitle;
	}

	public String getStitle() {
		return stitle;
	}

	public int getIsprom() {
		return isprom;
	}
}
