package com.lorvemex.djs.xmpp.net.protocol.xmpp.packact;

/**
 * The kinds of notice the chat server sends about groups and friends; stored in the database as
 * its number.
 */
public enum NotifyType {
	/**
	 * Stored by ordinal, so new constants go at the end or stored numbers change meaning.
	 */
	joinrequest, requestprocess, invite, inviteprocess,
	personalrequest, personalrequestagree, personalrequestrefuse, personalrequestdelete;

	public static int getTypeInt(NotifyType type) {
		return type == null ? -1 : type.ordinal();
	}

	/**
	 * Null for any number outside the constants, including the -1 that a null type is stored as.
	 */
	public static NotifyType getMessageType(int type) {
		return type >= 0 && type < values().length ? values()[type] : null;
	}
}
