/*
 * Holds one circle or discussion as a plain mutable bean that the server's group list, the parsers
 * and the database fill. Its accessors only store and return fields, with no validation, defaults
 * or copying. Because it implements Serializable, serializing a Group also writes the owner
 * UserBean and every entry of memberList, so both must be serializable for that to succeed.
 */
package com.lorvemex.djs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A circle (group) or discussion. gid, avatar and type are the keys of the server's group list as
 * fastjson fills them; groupId, headsmallImageUrl and groupType hold the same values as the parsers
 * and the database set them.
 */
public class Group implements Serializable {

	/**
	 * Fixed at 1L so serialized Groups still load after compatible changes; changing it makes
	 * earlier serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String groupId;
	private String name;
	private String headsmallImageUrl;
	private String headlargerImageUrl;
	private String groupType;
	/**
	 * Reads 0 when the source supplies no state.
	 */
	private int state;
	/**
	 * A set owner is written along with the Group on serialization; if UserBean were not
	 * Serializable, that write would throw NotSerializableException.
	 */
	private UserBean harmast;
	private boolean myGroup;
	private String area;
	private String introduction;
	/**
	 * Both counts are kept as the strings received, so they must be parsed before any arithmetic
	 * and may be null.
	 */
	private String groupmemberCount;
	private String pictureCount;
	private boolean push;
	private boolean privates;
	/**
	 * Typed as ArrayList rather than List, so only an ArrayList can be set; the getter returns the
	 * stored list itself, so changes a caller makes show in this Group.
	 */
	private ArrayList<UserBean> memberList;
	private String gid;
	private String avatar;
	private String type;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadsmallImageUrl() {
		return headsmallImageUrl;
	}

	public void setHeadsmallImageUrl(String headsmallImageUrl) {
		this.headsmallImageUrl = headsmallImageUrl;
	}

	public String getHeadlargerImageUrl() {
		return headlargerImageUrl;
	}

	public void setHeadlargerImageUrl(String headlargerImageUrl) {
		this.headlargerImageUrl = headlargerImageUrl;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public UserBean getHarmast() {
		return harmast;
	}

	public void setHarmast(UserBean harmast) {
		this.harmast = harmast;
	}

	public boolean isMyGroup() {
		return myGroup;
	}

	public void setMyGroup(boolean myGroup) {
		this.myGroup = myGroup;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getGroupmemberCount() {
		return groupmemberCount;
	}

	public void setGroupmemberCount(String groupmemberCount) {
		this.groupmemberCount = groupmemberCount;
	}

	public String getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(String pictureCount) {
		this.pictureCount = pictureCount;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public boolean isPrivates() {
		return privates;
	}

	public void setPrivates(boolean privates) {
		this.privates = privates;
	}

	public ArrayList<UserBean> getMemberList() {
		return memberList;
	}

	public void setMemberList(ArrayList<UserBean> memberList) {
		this.memberList = memberList;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
