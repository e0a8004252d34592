/*
 * Carries the income summary and its order list as a plain bean whose accessors only store and
 * return fields.
 */
package com.lorvemex.djs.bean;

import java.util.List;

/**
 * The income summary, filled by fastjson; aincome is the amount that may be withdrawn.
 */
public class Income {

	private String wincome;
	private String mincome;
	private String tincome;
	/**
	 * The amounts are strings, so parse them before adding or comparing; an aincome of "12.50"
	 * must become a number before a withdrawal is checked against it.
	 */
	private String aincome;
	/**
	 * ordercount is stored apart from orders; nothing here keeps it equal to orders.size().
	 */
	private int ordercount;
	private List<IncomeOrder> orders;

	public String getWincome() {
		return wincome;
	}

	public void setWincome(String wincome) {
		this.wincome = wincome;
	}

	public String getMincome() {
		return mincome;
	}

	public void setMincome(String mincome) {
		this.mincome = mincome;
	}

	public String getTincome() {
		return tincome;
	}

	public void setTincome(String tincome) {
		this.tincome = tincome;
	}

	public String getAincome() {
		return aincome;
	}

	public void setAincome(String aincome) {
		this.aincome = aincome;
	}

	public int getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(int ordercount) {
		this.ordercount = ordercount;
	}

	public List<IncomeOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<IncomeOrder> orders) {
		this.orders = orders;
	}
}
