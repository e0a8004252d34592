/*
 * Holds one goods item as lists, the cart and orders show it: id, name, avatar, price, count,
 * spec, sales, isprom, recid, and the cart's checked flag. Being Serializable, the item can travel
 * whole in an Intent extra.
 */
package com.lorvemex.djs.bean;

import java.io.Serializable;

/**
 * A goods item of the lists, the cart and an order, filled by gson or fastjson; checked is the
 * cart's selection.
 */
public class Goods implements Serializable {

	/**
	 * Fixed so serialized items stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String avatar;
	private String price;
	/**
	 * count is an int, so it is 0 when the data leaves it out. price stays a string, so nothing in
	 * this class does arithmetic on it.
	 */
	private int count;
	private String spec;
	private String sales;
	private String isprom;
	private String recid;
	/**
	 * Starts false. Only setChecked changes it.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	/**
	 * sales, isprom and recid have getters but no setters. gson writes fields directly, so it can
	 * still fill them.
	 */
	public String getSales() {
		return sales;
	}

	public String getIsprom() {
		return isprom;
	}

	public String getRecid() {
		return recid;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
