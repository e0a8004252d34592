/*
 * Plain mutable holder pairing an id and a SimpleMessageType with a user, a group, the latest
 * ChatMessage, a long modification time and an unread count; it has no logic, and its setters
 * accept any value, including null and negative numbers.
 */
package com.lorvemex.djs.bean;

public class SimpleMessage {
	private String id;
	/**
	 * Kept as the enum; SimpleMessageType.getTypeInt turns it into 1 to 4, or 0 for OTHER, when an
	 * int form is needed.
	 */
	private SimpleMessageType type;
	private UserBean userTo;
	private Group group;
	private ChatMessage lastMessage;
	private long modifytime;
	private int notReadNumble;// 未读消息数目
	
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public SimpleMessageType getType() {
		return type;
	}
	public void setType(SimpleMessageType type) {
		this.type = type;
	}
	public UserBean getUserTo() {
		return userTo;
	}
	public void setUserTo(UserBean userTo) {
		this.userTo = userTo;
	}
	
	public Group getGroup() {
		return group;
	}
	public void setGroup(Group group) {
		this.group = group;
	}
	
	public ChatMessage getLastMessage() {
		return lastMessage;
	}
	public void setLastMessage(ChatMessage lastMessage) {
		this.lastMessage = lastMessage;
	}
	
	public long getModifytime() {
		return modifytime;
	}
	public void setModifytime(long modifytime) {
		this.modifytime = modifytime;
	}
	public int getNotReadNumble() {
		return notReadNumble;
	}
	public void setNotReadNumble(int notReadNumble) {
		this.notReadNumble = notReadNumble;
	}
	
	
}
