package com.lorvemex.djs.bean.goods;

/**
 * A picture of a goods detail.
 */
public class AvaterBean {

	/**
	 * avatar has no setter, so only a parser writing the field directly can fill it. Keep the name
	 * as the key.
	 */
	private String avatar;

	public String getAvatar() {
		return avatar;
	}
}
