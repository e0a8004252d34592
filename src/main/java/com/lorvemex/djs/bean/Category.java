/*
 * Holds a goods category's picture, name, description and code as strings. fastjson fills it
 * through the setters.
 */
package com.lorvemex.djs.bean;

/**
 * A goods category, filled by fastjson.
 */
public class Category {

	private String picture;
	private String name;
	private String desc;
	private String code;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
