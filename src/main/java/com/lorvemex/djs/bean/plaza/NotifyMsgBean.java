/*
 * Holds a message record built on BaseBean: several string fields, an int type, a long dateTime
 * and a UserBean. Each value is set and read unchanged through its accessor.
 */
package com.lorvemex.djs.bean.plaza;

import com.lorvemex.djs.bean.UserBean;

public class NotifyMsgBean extends BaseBean {

	/**
	 * Each serializable class carries its own serialVersionUID. This value versions this subclass
	 * independently of BaseBean's.
	 */
	private static final long serialVersionUID = 8395463177601561026L;
	
	private String uid, content, plazaId;
	private String plazaContent, url;
	private int type;
	private long dateTime;
	private UserBean fUser; // 好友资料，不是自己
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPlazaContent() {
		return plazaContent;
	}
	public void setPlazaContent(String plazaContent) {
		this.plazaContent = plazaContent;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public UserBean getfUser() {
		return fUser;
	}
	public void setfUser(UserBean fUser) {
		this.fUser = fUser;
	}
	public long getDateTime() {
		return dateTime;
	}
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	public String getPlazaId() {
		return plazaId;
	}
	public void setPlazaId(String plazaId) {
		this.plazaId = plazaId;
	}
	@Override
	public String toString() {
		// Only uid, content, plazaId and type are printed. url, plazaContent, dateTime and fUser
		// are left out of the string.
		return "NotifyMsgBean [uid=" + uid + ", content=" + content
				+ ", plazaId=" + plazaId + ", type=" + type + "]";
	}
	
}
