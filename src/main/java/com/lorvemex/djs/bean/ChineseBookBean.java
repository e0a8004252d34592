package com.lorvemex.djs.bean;

import java.io.Serializable;

/**
 * An entry of the news and teacher lists, passed on in the "group" extra; see WarBean.
 */
public class ChineseBookBean implements Serializable {

	/**
	 * Fixed so the serialized form stays readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
