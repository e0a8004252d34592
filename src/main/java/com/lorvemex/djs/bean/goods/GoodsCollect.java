/*
 * Holds one saved goods entry with two ids, cid and gid, and an image address.
 */
package com.lorvemex.djs.bean.goods;

/**
 * A saved goods item, filled by fastjson.
 */
public class GoodsCollect {

	/**
	 * cid and gid are distinct values; nothing here sets one from the other.
	 */
	private String cid;
	private String gid;
	private String avatar;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
