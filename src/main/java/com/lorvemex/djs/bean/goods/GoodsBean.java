package com.lorvemex.djs.bean.goods;

import java.util.List;

/**
 * A goods detail as BuyClickView shows it; the view writes back the chosen price, count and specs.
 */
public class GoodsBean {

	private String name;
	/**
	 * price is the server's price. specPrice is set only by the view, so it is null until an
	 * option is chosen.
	 */
	private String price;
	private List<AvaterBean> picture;
	private List<GUIBack> specs;
	private String specPrice;
	/**
	 * count is 0 until the view sets it.
	 */
	private int count;
	/**
	 * Despite its name, specid holds a BackSpeci for each chosen spec group, not a single id.
	 */
	private List<BackSpeci> specid;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public List<AvaterBean> getPicture() {
		return picture;
	}

	public List<GUIBack> getSpecs() {
		return specs;
	}

	public void setSpecPrice(String specPrice) {
		this.specPrice = specPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<BackSpeci> getSpecid() {
		return specid;
	}

	public void setSpecid(List<BackSpeci> specid) {
		this.specid = specid;
	}
}
