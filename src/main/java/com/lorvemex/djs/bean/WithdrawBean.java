/*
 * Holds one withdrawal request read-only: it has getters but no setters, because gson sets the
 * fields directly.
 */
package com.lorvemex.djs.bean;

/**
 * A withdrawal request, filled by gson.
 */
public class WithdrawBean {

	private String name;
	private String account;
	private String amount;
	private long applytime;
	/**
	 * status and applytime read 0 when the JSON omits them.
	 */
	private int status;

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public String getAmount() {
		return amount;
	}

	public long getApplytime() {
		return applytime;
	}

	public int getStatus() {
		return status;
	}
}
