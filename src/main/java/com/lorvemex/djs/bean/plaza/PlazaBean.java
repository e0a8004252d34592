/*
 * Holds one plaza post as gson reads it: sender, text, time, pictures or a video, and the praise
 * and comment totals with their lists. The default Gson used by SQLitePlazaDBHelper writes and
 * reads these field names as JSON keys, so renaming a field leaves posts already kept there
 * without that value. Setters exist only for the id and the praise and comment fields, so after
 * loading only these can be changed in place.
 */
package com.lorvemex.djs.bean.plaza;

import com.lorvemex.djs.bean.UserBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A plaza post, filled by gson; praised is 1 when this user has praised it.
 */
public class PlazaBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private UserBean sender;
	private String content;
	private long datetime;
	private int isoffice;
	/**
	 * Gson leaves a field absent from the JSON at its default, so this list and video may be null
	 * and the counts 0.
	 */
	private ArrayList<Pictrue> pictrue;
	private Video video;
	private int praised;
	private int praisecount;
	private ArrayList<Praise> praisers;
	private int commentcount;
	private ArrayList<Comment> comments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UserBean getSender() {
		return sender;
	}

	public String getContent() {
		return content;
	}

	public long getDatetime() {
		return datetime;
	}

	public int getIsoffice() {
		return isoffice;
	}

	public ArrayList<Pictrue> getPictrue() {
		return pictrue;
	}

	public Video getVideo() {
		return video;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public ArrayList<Praise> getPraisers() {
		return praisers;
	}

	public void setPraisers(ArrayList<Praise> praisers) {
		this.praisers = praisers;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}
}
