/*
 * Carries two lists of FilterType entries, brand and type, stored and returned as the same list
 * references.
 */
package com.lorvemex.djs.bean.goods;

import java.util.List;

public class ResultFilter {
	
	private List<FilterType> brand;
	private List<FilterType> type;
	
	public List<FilterType> getBrand() {
		return brand;
	}
	public void setBrand(List<FilterType> brand) {
		this.brand = brand;
	}
	public List<FilterType> getType() {
		return type;
	}
	public void setType(List<FilterType> type) {
		this.type = type;
	}
	
	

}
