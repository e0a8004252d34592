/*
 * Holds one chat message, built either from the nine-argument constructor or field by field
 * through the no-argument constructor and setters. No setter checks its value. getFromuserUid
 * derives the sender's uid from the fromuser jid.
 */
package com.lorvemex.djs.bean;

import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;

/**
 * A one-to-one chat message as the chat screen shows it and the user's database (table
 * chat_message) keeps it. fromuser and touser are jids ("uid@ai"); isnet is false for a message
 * that could not be sent.
 */
public class ChatMessage {

	/**
	 * Stays 0 until setId is called, because neither constructor sets it.
	 */
	private int id;
	/**
	 * Set by neither constructor, so it is null until setMessageId.
	 */
	private String messageId;
	private String fromuser;
	private String touser;
	private String message;
	private long dateTimelong;
	private MessageType msgtype;
	private String filePath;
	/**
	 * imageUrl, voiceUrl, videoUrl and duration are set only through setters and default to null
	 * or 0.
	 */
	private String imageUrl;
	private String voiceUrl;
	private String videoUrl;
	private int duration;
	private String image64_str;
	/**
	 * delivered and readed start false with both constructors and change only through their
	 * setters.
	 */
	private boolean delivered;
	private boolean readed;
	private boolean sendMessage;
	private boolean isnet;
	/**
	 * Null until setUserBean is called.
	 */
	private UserBean userBean;

	/**
	 * Leaves id, messageId, the three URLs, duration, delivered, readed and userBean at their
	 * defaults (0, null, false).
	 */
	public ChatMessage(String fromuser, String touser, String message, long dateTimelong, MessageType msgtype,
			String filePath, String image64_str, boolean sendMessage, boolean isnet) {
		this.fromuser = fromuser;
		this.touser = touser;
		this.message = message;
		this.dateTimelong = dateTimelong;
		this.msgtype = msgtype;
		this.filePath = filePath;
		this.image64_str = image64_str;
		this.sendMessage = sendMessage;
		this.isnet = isnet;
	}

	/**
	 * Leaves every field at its default, so values arrive only through the setters.
	 */
	public ChatMessage() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getDateTimelong() {
		return dateTimelong;
	}

	public void setDateTimelong(long dateTimelong) {
		this.dateTimelong = dateTimelong;
	}

	public MessageType getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(MessageType msgtype) {
		this.msgtype = msgtype;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getImage64_str() {
		return image64_str;
	}

	public void setImage64_str(String image64_str) {
		this.image64_str = image64_str;
	}

	public boolean isDelivered() {
		return delivered;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public boolean isSendMessage() {
		return sendMessage;
	}

	public void setSendMessage(boolean sendMessage) {
		this.sendMessage = sendMessage;
	}

	/**
	 * The getter is named isIsnet after the field isnet.
	 */
	public boolean isIsnet() {
		return isnet;
	}

	public void setIsnet(boolean isnet) {
		this.isnet = isnet;
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	/**
	 * The sender's uid: fromuser cut at its first "@", e.g. "1001@ai" gives "1001".
	 */
	public String getFromuserUid() {
		// indexOf finds the first "@", so "a@b@c" gives "a". A value with no "@", such as "1001",
		// comes back unchanged, and null returns null.
		if (fromuser != null && fromuser.contains("@")) {
			return fromuser.substring(0, fromuser.indexOf("@"));
		}
		return fromuser;
	}
}
