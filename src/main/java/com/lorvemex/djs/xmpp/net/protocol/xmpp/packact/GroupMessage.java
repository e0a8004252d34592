/*
 * Holds one group chat line, sent or received, with its media links, send and read state, its
 * sender and, for notices, the group's new name, avatar or ids. The sending constructor gives a
 * new line its id and sender. XmppParseConfigue fills a line made by the no-arg constructor from a
 * received stanza and chooses the link field by msgType, so msgType must be set before parsing for
 * the link to be kept.
 */
package com.lorvemex.djs.xmpp.net.protocol.xmpp.packact;

import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.util.PackactIdGenerator;

/**
 * A message of a group chat, or a notice about the group (a member left, the group changed) shown
 * as a line in the chat. Kept in the groupMessage table.
 */
public class GroupMessage {
	private int id;
	/**
	 * XmppParseConfigue sets both gid and groupId from the same gid element.
	 */
	private String gid;
	private String groupId;
	/**
	 * Null for a line made by the no-arg constructor until setGMessageId is called.
	 */
	private String gMessageId;
	/**
	 * Holds a message's body or a notice's text.
	 */
	private String msg_text;
	private String link_image;
	private String link_voice;
	private String link_video;
	private String string2ImageCode;
	/**
	 * Parsed from the len element; 0 when it is missing or not a whole number, e.g. ' 12 ' gives
	 * 12 and '1.5' gives 0.
	 */
	private int voice_len;
	private boolean sendSuccess;
	private boolean readed;
	private String erroCode;
	private String erroMsg;
	private long msg_Date;
	private String filePath;
	private boolean sendMessage;
	private MessageType msgType;
	/**
	 * Set only by the sending constructor, from fromUserBean's uid, or by setFromuser;
	 * setFromUserBean leaves it as it is.
	 */
	private String fromuser;
	private String touser;
	private UserBean fromUserBean;
	/**
	 * Together with newGroupId, taken from a notice's oldgid and newgid elements.
	 */
	private String oldGroupId;
	private String newGroupId;
	private String gcb_newAvater;
	private String gcb_newName;
	private String gcb_userid;
	private boolean isnet;

	/**
	 * Used for received lines and notices; every field keeps its Java default (null, 0, false)
	 * until set.
	 */
	public GroupMessage() {
	}

	/** A new message that this user sends to a group: it gets its id here. */
	public GroupMessage(String gid, String groupId, String msg_text, String link_image,
			String link_voice, String link_video, String string2ImageCode, int voice_len,
			long msg_Date, MessageType msgType, UserBean fromUserBean, String filePath,
			boolean sendMessage, boolean isnet) {
		// The id comes from the shared PackactIdGenerator with the same argument Message uses; IQ
		// asks for 8.
		this.gMessageId = PackactIdGenerator.getPackactIdGenerator().getPackactId(10);
		this.gid = gid;
		this.groupId = groupId;
		this.msg_text = msg_text;
		this.link_image = link_image;
		this.link_voice = link_voice;
		this.link_video = link_video;
		this.string2ImageCode = string2ImageCode;
		this.voice_len = voice_len;
		this.msg_Date = msg_Date;
		this.msgType = msgType;
		this.fromUserBean = fromUserBean;
		// A null sender gives a null fromuser rather than an exception.
		this.fromuser = fromUserBean != null ? fromUserBean.getUid() : null;
		this.filePath = filePath;
		this.sendMessage = sendMessage;
		this.isnet = isnet;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGMessageId() {
		return gMessageId;
	}

	public void setGMessageId(String gMessageId) {
		this.gMessageId = gMessageId;
	}

	public String getMsg_text() {
		return msg_text;
	}

	public void setMsg_text(String msg_text) {
		this.msg_text = msg_text;
	}

	public String getLink_image() {
		return link_image;
	}

	public void setLink_image(String link_image) {
		this.link_image = link_image;
	}

	public String getLink_voice() {
		return link_voice;
	}

	public void setLink_voice(String link_voice) {
		this.link_voice = link_voice;
	}

	public String getLink_video() {
		return link_video;
	}

	public void setLink_video(String link_video) {
		this.link_video = link_video;
	}

	public String getString2ImageCode() {
		return string2ImageCode;
	}

	public void setString2ImageCode(String string2ImageCode) {
		this.string2ImageCode = string2ImageCode;
	}

	public int getVoice_len() {
		return voice_len;
	}

	public void setVoice_len(int voice_len) {
		this.voice_len = voice_len;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public String getErroCode() {
		return erroCode;
	}

	public void setErroCode(String erroCode) {
		this.erroCode = erroCode;
	}

	public String getErroMsg() {
		return erroMsg;
	}

	public void setErroMsg(String erroMsg) {
		this.erroMsg = erroMsg;
	}

	public long getMsg_Date() {
		return msg_Date;
	}

	public void setMsg_Date(long msg_Date) {
		this.msg_Date = msg_Date;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSendMessage() {
		return sendMessage;
	}

	public void setSendMessage(boolean sendMessage) {
		this.sendMessage = sendMessage;
	}

	/**
	 * Null for a line made by the no-arg constructor until set; XmppParseConfigue compares it with
	 * the image, voice and video types, so null leaves every link field unset.
	 */
	public MessageType getMsgType() {
		return msgType;
	}

	public void setMsgType(MessageType msgType) {
		this.msgType = msgType;
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public UserBean getFromUserBean() {
		return fromUserBean;
	}

	public void setFromUserBean(UserBean fromUserBean) {
		this.fromUserBean = fromUserBean;
	}

	public String getOldGroupId() {
		return oldGroupId;
	}

	public void setOldGroupId(String oldGroupId) {
		this.oldGroupId = oldGroupId;
	}

	public String getNewGroupId() {
		return newGroupId;
	}

	public void setNewGroupId(String newGroupId) {
		this.newGroupId = newGroupId;
	}

	/**
	 * Set from a notice's avatar element; setGcb_newName likewise takes its name element.
	 */
	public String getGcb_newAvater() {
		return gcb_newAvater;
	}

	public void setGcb_newAvater(String gcb_newAvater) {
		this.gcb_newAvater = gcb_newAvater;
	}

	public String getGcb_newName() {
		return gcb_newName;
	}

	public void setGcb_newName(String gcb_newName) {
		this.gcb_newName = gcb_newName;
	}

	public String getGcb_userid() {
		return gcb_userid;
	}

	public void setGcb_userid(String gcb_userid) {
		this.gcb_userid = gcb_userid;
	}

	public boolean isIsnet() {
		return isnet;
	}

	public void setIsnet(boolean isnet) {
		this.isnet = isnet;
	}
}
