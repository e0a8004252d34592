/*
 * Maps message kinds to int codes 1 to 4 and back, with OTHER as the fallback code 0.
 */
package com.lorvemex.djs.bean;

public enum SimpleMessageType {

	CHATMESSAGE(1), GROUPMESSAGE(2), DISCUSSMESSAGE(3), NOTICEMESSAGE(4),OTHER(0);

	private int type = -1;

	private SimpleMessageType(int type) {
		this.type = type;
	}

	/**
	 * Any code outside 1 to 4, such as 7 or -1, gives OTHER.
	 */
	public static SimpleMessageType getType(int type) {

		return type == 1 ? CHATMESSAGE : type == 2 ? GROUPMESSAGE : type == 3 ? DISCUSSMESSAGE
				: type == 4 ? NOTICEMESSAGE : OTHER;
	}
	/**
	 * A null argument matches no constant and returns 0.
	 */
	public static int getTypeInt(SimpleMessageType messageType) {

		return messageType == CHATMESSAGE ? 1 : messageType == GROUPMESSAGE ? 2 : messageType == DISCUSSMESSAGE ? 3
				: messageType == NOTICEMESSAGE ? 4 : 0;
	}
}
