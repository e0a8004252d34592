/*
 * Carries one goods line of an income order, its image, name and count, stored and returned
 * unchanged.
 */
package com.lorvemex.djs.bean;

import java.io.Serializable;

/**
 * A goods line of an IncomeOrder.
 */
public class IncomeGood implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;
	private String name;
	/**
	 * The count is a string as received and must be parsed before arithmetic.
	 */
	private String count;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
