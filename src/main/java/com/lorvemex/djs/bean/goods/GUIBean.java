package com.lorvemex.djs.bean.goods;

/**
 * A spec option; price is the extra on top of the goods price, or empty.
 */
public class GUIBean {

	private String id;
	private String spec;
	/**
	 * Parsing an empty price as a number throws NumberFormatException, so check for empty first.
	 */
	private String price;

	public String getId() {
		return id;
	}

	public String getSpec() {
		return spec;
	}

	public String getPrice() {
		return price;
	}
}
