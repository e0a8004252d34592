/*
 * Holds one comment record as plain string fields plus a linked Goods object. Each field is read
 * and written through a getter and setter with no checks or conversion. Because the class is
 * Serializable, a non-null goods must also be serializable for an instance to serialize.
 */
package com.lorvemex.djs.bean.goods;

import com.lorvemex.djs.bean.Goods;

import java.io.Serializable;

public class CommentBean implements Serializable {

	private Goods goods;
	private String id;
	private String nkname;
	private String ct;
	private String time;
	private String cmmt;
	private String gdsattr;
	
	public String getGdsattr() {
		return gdsattr;
	}

	public void setGdsattr(String gdsattr) {
		this.gdsattr = gdsattr;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNkname() {
		return nkname;
	}

	public void setNkname(String nkname) {
		this.nkname = nkname;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCmmt() {
		return cmmt;
	}

	public void setCmmt(String cmmt) {
		this.cmmt = cmmt;
	}

}
