/*
 * Holds one one-to-one chat message, sent or received: its sender and receiver, type, text, one
 * media link, bob and duration. XmppParseConfigue fills a received one and chooses the link field
 * by type. The two-argument constructor gives a message to send its id.
 */
package com.lorvemex.djs.xmpp.net.protocol.xmpp.packact;

import com.lorvemex.djs.xmpp.net.protocol.xmpp.util.PackactIdGenerator;

/**
 * A one-to-one chat message: text, or an image, voice or video by its media address (an image and
 * a video also carry a small picture as base64, the bob).
 */
public class Message {
	private String msgId;
	private String from;
	private String to;
	private String fromNick;
	/**
	 * Defaults to TEXT_MSG, so a message whose type is never set gets no image, voice or video
	 * link from XmppParseConfigue.
	 */
	private MessageType type = MessageType.TEXT_MSG;
	private String body;
	private String imageUrl;
	private String voiceUrl;
	private String videoUrl;
	private String bob;
	/**
	 * Parsed from the len element; 0 when it is missing or not a whole number.
	 */
	private int duration;
	/**
	 * Stamped when the object is built and, with no setter, never changed; a received message
	 * carries the time its object was made.
	 */
	private long date = System.currentTimeMillis();

	public Message() {
	}

	/** A new message to send: it gets its id here. */
	public Message(String from, String to) {
		this.from = from;
		this.to = to;
		this.msgId = PackactIdGenerator.getPackactIdGenerator().getPackactId(10);
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFromNick() {
		return fromNick;
	}

	public void setFromNick(String fromNick) {
		this.fromNick = fromNick;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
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

	public String getBob() {
		return bob;
	}

	public void setBob(String bob) {
		this.bob = bob;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getDate() {
		return date;
	}
}
