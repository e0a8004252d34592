package com.lorvemex.djs.bean.goods;

import java.util.List;

/**
 * A spec group of a goods detail, with its options.
 */
public class GUIBack {

	private String name;
	/**
	 * values stays null when its key is absent, so check before iterating.
	 */
	private List<GUIBean> values;

	public String getName() {
		return name;
	}

	public List<GUIBean> getValues() {
		return values;
	}
}
