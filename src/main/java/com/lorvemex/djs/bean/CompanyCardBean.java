/*
 * Holds a company's name, description, logo, phone, type, address and link as strings. Being
 * Serializable, a whole card can be put into an Intent extra or a Bundle.
 */
package com.lorvemex.djs.bean;

import java.io.Serializable;

/**
 * A company card, filled by fastjson.
 */
public class CompanyCardBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized cards readable after compatible changes to the
	 * class, such as an added field.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String desc;
	private String logo;
	private String tel;
	private String type;
	private String address;
	private String url;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
