package com.lorvemex.djs.bean.region;

import java.util.List;

/**
 * A city or district of the region tree that RegionUtil reads with fastjson from assets/region.txt,
 * shaped {"provinces":[{"name":..,"citys":[{"name":..,"areas":[{"name":..}]}]}]}.
 */
public class City {

	private String name;
	/**
	 * Cities and districts share this class. fastjson fills it through setAreas, so the name must
	 * match the file's "areas" key.
	 */
	private List<City> areas;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<City> getAreas() {
		return areas;
	}

	public void setAreas(List<City> areas) {
		this.areas = areas;
	}
}
