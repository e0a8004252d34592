package com.lorvemex.djs.bean;

/**
 * A row of the public database's province table.
 */
public class Province extends com.lorvemex.djs.bean.region.Province {

	private String id;
	private String provinceID;

	public void setId(String id) {
		this.id = id;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	/**
	 * The value is stored through the superclass's setName, not in a field of this class, so it is
	 * read back through the superclass.
	 */
	public void setProvince(String province) {
		setName(province);
	}
}
