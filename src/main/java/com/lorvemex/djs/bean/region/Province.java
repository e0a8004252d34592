package com.lorvemex.djs.bean.region;

import java.util.List;

/**
 * A province of the region tree (see Region), with its cities.
 */
public class Province {

	private String name;
	/**
	 * Spelled citys to match the file's key; fastjson fills it through setCitys.
	 */
	private List<City> citys;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<City> getCitys() {
		return citys;
	}

	public void setCitys(List<City> citys) {
		this.citys = citys;
	}
}
