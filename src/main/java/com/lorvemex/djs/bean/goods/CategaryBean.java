package com.lorvemex.djs.bean.goods;

import java.util.List;

/**
 * A home category row, filled by gson: its title, banner image and goods tiles.
 */
public class CategaryBean {

	/**
	 * gson fills these by field name. list stays null when its key is absent, so check before
	 * iterating.
	 */
	private String category;
	private CategaryImage image;
	private List<CategaryBottomBean> list;

	public String getCategory() {
		return category;
	}

	public CategaryImage getImage() {
		return image;
	}

	public List<CategaryBottomBean> getList() {
		return list;
	}
}
