package com.lorvemex.djs.bean.goods;

/**
 * The option chosen in one spec group of BuyClickView.
 */
public class BackSpeci {

	/**
	 * One BackSpeci is kept for each spec group, so two spec groups give two entries in
	 * GoodsBean.specid.
	 */
	private String name;
	private String specid;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setSpecid(String specid) {
		this.specid = specid;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
