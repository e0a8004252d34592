package com.lorvemex.djs.bean;

/**
 * The "error" object of a failed reply, filled by gson.
 */
public class ErrorBean {

	private String msg;

	/**
	 * Null when the error object has no msg.
	 */
	public String getMsg() {
		return msg;
	}
}
