package com.lorvemex.djs.bean;

/**
 * A friend of the friend list (好友列表) as the public database stores it.
 */
public class haoyouliebiao {

	/**
	 * There are only getters, so a reader that writes fields directly fills these and the field
	 * names must match the stored keys.
	 */
	private String uid;
	private String position;
	private String name;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public String getPosition() {
		return position;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
}
