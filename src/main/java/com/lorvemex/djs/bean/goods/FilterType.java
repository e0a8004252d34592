package com.lorvemex.djs.bean.goods;

/**
 * A type or brand of the goods list filter, filled by gson.
 */
public class FilterType {

	/**
	 * gson fills id by field name even though it has no setter. code and name can also be changed
	 * afterwards.
	 */
	private String id;
	private String code;
	private String name;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
