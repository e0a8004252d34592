package com.lorvemex.djs.bean.region;

import java.util.List;

/**
 * The whole region tree RegionUtil reads from assets/region.txt: provinces, their cities and
 * the cities' districts.
 */
public class Region {

	/**
	 * Root key of assets/region.txt; renaming it stops the tree from being read.
	 */
	private List<Province> provinces;

	public List<Province> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<Province> provinces) {
		this.provinces = provinces;
	}
}
