package com.lorvemex.djs.bean.goods;

/**
 * A goods line sent to the server as json for the order settlement.
 */
public class GoodsOffBean {

	/**
	 * The fields are only set, never read here. They are serialized by name, so the field names
	 * are the keys the server receives.
	 */
	private String id;
	private String amount;

	public void setId(String id) {
		this.id = id;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
