/*
 * Holds one circle activity as a plain mutable bean whose accessors only store and return fields,
 * with no parsing, validation or derived values. Times, the limit and picture addresses stay
 * strings as given, while flags and counters are ints that read 0 until set.
 */
package com.lorvemex.djs.bean;

import java.io.Serializable;

/**
 * An activity (event) of a circle.
 */
public class GroupActivity implements Serializable {

	/**
	 * Fixed at 1L so serialized activities still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * uid and gid are separate fields; nothing here sets one from the other.
	 */
	private String uid;
	private String gid;
	private String title;
	private String content;
	private String address;
	/**
	 * begintime, endtime and joinendtime are strings as received; nothing here parses or orders
	 * them, so any check that the join deadline comes before the end is up to the caller.
	 */
	private String begintime;
	private String endtime;
	private String joinendtime;
	/**
	 * limit is a string even though it reads like a number, so parse it before any numeric
	 * comparison.
	 */
	private String limit;
	private String smallpicture;
	private String largepicture;
	/**
	 * type and activityType are kept separately; setting one leaves the other unchanged.
	 */
	private String type;
	private String activityType;
	private String creater;
	private String creatername;
	private String createravatar;
	private String datetime;
	/**
	 * isEnd, joined, joinedBus and joining are plain ints rather than booleans, so callers compare
	 * them against values themselves.
	 */
	private int isEnd;
	private int joined;
	private int joinedBus;
	private int joining;
	/**
	 * No method here updates the counters; after a join the caller must store the new count, e.g.
	 * setJoincount(getJoincount() + 1) turns 4 into 5.
	 */
	private int joincount;
	private int joinBusCount;
	private int viewercount;
	private int recommend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getJoinendtime() {
		return joinendtime;
	}

	public void setJoinendtime(String joinendtime) {
		this.joinendtime = joinendtime;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getSmallpicture() {
		return smallpicture;
	}

	public void setSmallpicture(String smallpicture) {
		this.smallpicture = smallpicture;
	}

	public String getLargepicture() {
		return largepicture;
	}

	public void setLargepicture(String largepicture) {
		this.largepicture = largepicture;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getCreatername() {
		return creatername;
	}

	public void setCreatername(String creatername) {
		this.creatername = creatername;
	}

	public void setCreateravatar(String createravatar) {
		this.createravatar = createravatar;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Returns the raw int without turning it into a boolean.
	 */
	public int getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}

	public int getJoinedBus() {
		return joinedBus;
	}

	public void setJoinedBus(int joinedBus) {
		this.joinedBus = joinedBus;
	}

	public int getJoining() {
		return joining;
	}

	public void setJoining(int joining) {
		this.joining = joining;
	}

	public int getJoincount() {
		return joincount;
	}

	public void setJoincount(int joincount) {
		this.joincount = joincount;
	}

	public int getJoinBusCount() {
		return joinBusCount;
	}

	public void setJoinBusCount(int joinBusCount) {
		this.joinBusCount = joinBusCount;
	}

	public int getViewercount() {
		return viewercount;
	}

	public void setViewercount(int viewercount) {
		this.viewercount = viewercount;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
}
