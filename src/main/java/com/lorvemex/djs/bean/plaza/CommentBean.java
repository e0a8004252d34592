/*
 * Holds one comment as five strings, id, nkname, ct, time and cmmt, with getters, setters and a
 * toString that prints all five in quotes. Unlike the goods CommentBean, it has no Goods link and
 * no gdsattr.
 */
package com.lorvemex.djs.bean.plaza;

import java.io.Serializable;

public class CommentBean implements Serializable {

	private String id;
	private String nkname,ct,time,cmmt;
	public String getId() {
		return id;
	}
	public String getNkname() {
		return nkname;
	}
	public String getCt() {
		return ct;
	}
	public String getTime() {
		return time;
	}
	public String getCmmt() {
		return cmmt;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNkname(String nkname) {
		this.nkname = nkname;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setCmmt(String cmmt) {
		this.cmmt = cmmt;
	}
	@Override
	public String toString() {
		return "CommentBean{" +
				"id='" + id + '\'' +
				", nkname='" + nkname + '\'' +
				", ct='" + ct + '\'' +
				", time='" + time + '\'' +
				", cmmt='" + cmmt + '\'' +
				'}';
	}
}
