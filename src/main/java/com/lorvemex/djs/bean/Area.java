package com.lorvemex.djs.bean;

/**
 * A row of the public database's area table: a city whose father is its province's id.
 */
public class Area extends com.lorvemex.djs.bean.region.City {

	private String id;
	private String cityID;
	private String father;

	public void setId(String id) {
		this.id = id;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public void setFather(String father) {
		this.father = father;
	}

	public void setCity(String city) {
		// The city is stored as the inherited name.
		setName(city);
	}
}
