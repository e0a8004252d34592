/*
 * Holds one income order with its buyer, shipping data, status and goods lines; the accessors only
 * store and return fields.
 */
package com.lorvemex.djs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order that brought income, filled by fastjson.
 */
public class IncomeOrder implements Serializable {

	/**
	 * Fixed at 1L so serialized orders still load after compatible changes; serializing one also
	 * writes each IncomeGood in goods.
	 */
	private static final long serialVersionUID = 1L;

	private String orderno;
	/**
	 * amount is a string as received, so parse it before summing.
	 */
	private String amount;
	/**
	 * Reads 0 when no status was supplied.
	 */
	private int status;
	private String user;
	private String consignee;
	private String address;
	/**
	 * The getter returns the stored list itself, not a copy, and null when none was set.
	 */
	private List<IncomeGood> goods;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<IncomeGood> getGoods() {
		return goods;
	}

	public void setGoods(List<IncomeGood> goods) {
		this.goods = goods;
	}
}
