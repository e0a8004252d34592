package com.lorvemex.djs.bean;

import java.io.Serializable;

/**
 * An image of an article, passed in a list to ShowWebImageActivity.
 */
public class images implements Serializable {

	/**
	 * Changing this value breaks lists of images serialized earlier, since instances are passed in
	 * a list through serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}
}
