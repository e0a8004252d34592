/*
 * Has only getters, so its small and large addresses are set when gson fills a PlazaBean's pictrue
 * list.
 */
package com.lorvemex.djs.bean.plaza;

import java.io.Serializable;

/**
 * A picture of a plaza post.
 */
public class Pictrue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String small;
	private String large;

	public String getSmall() {
		return small;
	}

	public String getLarge() {
		return large;
	}
}
