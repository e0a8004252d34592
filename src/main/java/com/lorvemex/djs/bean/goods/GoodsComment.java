/*
 * Bundles summary values for a group of comments with the CommentBean list itself: an id, several
 * int counts, a double average and the list. Nothing here derives avgct or ctcount from cmmts or
 * from the other counts. Each value is stored exactly as set, so keeping them consistent falls to
 * whatever fills the object.
 */
package com.lorvemex.djs.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsComment implements Serializable {

	private String id;
	private int ctcount;
	private double avgct;
	private int stsfct;
	private int cmnct;
	private int unstsfct;
	private ArrayList<CommentBean> cmmts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCtcount() {
		return ctcount;
	}

	public void setCtcount(int ctcount) {
		this.ctcount = ctcount;
	}

	public double getAvgct() {
		return avgct;
	}

	public void setAvgct(double avgct) {
		this.avgct = avgct;
	}

	public int getStsfct() {
		return stsfct;
	}

	public void setStsfct(int stsfct) {
		this.stsfct = stsfct;
	}

	public int getCmnct() {
		return cmnct;
	}

	public void setCmnct(int cmnct) {
		this.cmnct = cmnct;
	}

	public int getUnstsfct() {
		return unstsfct;
	}

	public void setUnstsfct(int unstsfct) {
		this.unstsfct = unstsfct;
	}

	public ArrayList<CommentBean> getCmmts() {
		return cmmts;
	}

	public void setCmmts(ArrayList<CommentBean> cmmts) {
		this.cmmts = cmmts;
	}

	@Override
	public String toString() {
		// Prints every field and the list through ArrayList.toString. Each CommentBean therefore
		// appears in its default Object form, because that class does not override toString.
		return "GoodsComment{" + "id='" + id + '\'' + ", ctcount=" + ctcount
				+ ", avgct=" + avgct + ", stsfct=" + stsfct + ", cmnct="
				+ cmnct + ", unstsfct=" + unstsfct + ", cmmts=" + cmmts + '}';
	}
}
