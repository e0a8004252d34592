/*
 * Event kinds of a chat connection: its state, establishment and loss, a failed login, a logout,
 * messages and their acknowledgements, replies to group and friend requests, and notices.
 */
package com.lorvemex.djs.xmpp.net.protocol.xmpp.data;

/**
 * What a LocalData tells the listeners of XmppEventNotifyManager.
 */
public enum XmppEvent {
	XMPP_CONNECTION_STATE_CHANGED_EVENT,
	XMPP_CONNECTION_ESTABLISHED_EVENT,
	XMPP_CONNECTION_LOST_EVENT,
	XMPP_AUTH_FAILED_EVENT,
	XMPP_LOGOUT_SUCCESS_EVENT,
	XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT,
	XMPP_MESSAGE_BACK_RECEIVE_EVENT,
	XMPP_GROUPMESSAGE_RECEIVE_EVENT,
	XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT,
	XMPP_GROUPCREATED_BACK_RECEIVE_EVENT,
	/**
	 * From here on the names match XmppListener's reply methods, and from NOTIFY_joinrequest they
	 * match the notify types that pick its ReciverNOTIFY methods.
	 */
	sendGroupAddMemberBack,
	sendGroupDeleteMemberBack,
	sendGroupQuietBack,
	sendGroupLeveUpBack,
	sendGroupHarmastInvitedBack,
	sendGroupInvitedReBackBack,
	sendGroupRequestAddBack,
	sendGroupRequestDealWithBack,
	sendGroupGetOfflinMessageBack,
	sendGroupMakeFriendBack,
	sendGroupAgreeFriendBack,
	sendGroupDeleteFriendBack,
	NOTIFY_joinrequest,
	NOTIFY_requestprocess,
	NOTIFY_invite,
	NOTIFY_inviteprocess,
	NOTIFY_personalrequest,
	NOTIFY_personalrequestagree,
	NOTIFY_personalrequestrefuse,
	NOTIFY_personalrequestdelete,
	GROUPCHATNOTIFY,
	getGroupOfflineMessageNumble,
	getGroupOfflineMessage
}
