package com.lorvemex.djs.xmpp.net.protocol.xmpp.packact;

/**
 * What a chat or group message carries; stored in the database as its number.
 */
public enum MessageType {
	/**
	 * Stored by ordinal. Reordering, or inserting before the last constant, changes the meaning of
	 * saved rows.
	 */
	TEXT_MSG, Voice_MSG, IMAGE_MSG, VIDEO_MSG,
	/** someone left the group: a notice line in the group chat */
	GROUPLEAVEUP,
	/** a change of the group: a notice line in the group chat */
	GROUPCHATNOTIFY;

	public static int getTypeInt(MessageType type) {
		return type == null ? 0 : type.ordinal();
	}

	public static MessageType getMessageType(int type) {
		// Unknown numbers, e.g. -1 or 9, read back as TEXT_MSG.
		return type >= 0 && type < values().length ? values()[type] : TEXT_MSG;
	}
}
