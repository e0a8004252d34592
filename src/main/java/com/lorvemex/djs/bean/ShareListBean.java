package com.lorvemex.djs.bean;

import java.io.Serializable;

/**
 * A shared plaza post to comment on.
 */
public class ShareListBean implements Serializable {

	/**
	 * id has no setter, so only a parser that writes fields directly fills it.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}
}
