/*
 * Connection, message and notice events come in through the onJxa, Reciver and Back methods, while
 * the sendGroup methods without Back carry requests out. XmppParseConfigue picks a reply method by
 * the iq's namespace and a notice method by the notify type. Before calling, it fills the IQ's map
 * from the stanza's text-only elements or from the notify attributes.
 */
package com.lorvemex.djs.xmpp.net.protocol.xmpp;

import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;

/**
 * What XmppProtocol and XmppParseConfigue tell of a chat connection (XmppMSGManager hears it),
 * and the group and friend requests that XmppMSGManager passes on to the protocol.
 */
public interface XmppListener {

	void onJxaConnStateChange(XmppConnectionState state, XmppConnectionState lastState);

	void onJxaConnFailed(String error);

	void onJxaConnFailed(String error, String conflictSid);

	void onJxaAuth(String jid, String pwd, String body);

	void onJxaAuthFailed(String error);

	void onJxaLogoutEvent(boolean status);

	void onJxaChangePasswordEvent(int status, String errorMsg);

	void onJxaRegisterEvent(String id, String jid, String errcode);

	/**
	 * XmppParseConfigue passes the presence type's enum name as evt and the sender's address as
	 * desc.
	 */
	void onJxaStatusEvent(String evt, String desc);

	void onJxaErrorOccur(String errType, String errMsg);

	void onJxaMessageEvent(Message msg);

	void onJxaGetMessageBackEvent(String from, String messageId);

	/** pong 0: the server's ping, to be answered; 1: the server's answer to our ping. */
	void onJxaGetPingEvent(int pong, String id, String from, String to);

	void onMessageEvent(Message msg);

	/**
	 * Carries both group messages and group notice lines; a notice has gid, text and a new name,
	 * avatar or group ids set instead of a sender and media.
	 */
	void onGroupMessageReciverEvent(GroupMessage gmsg);

	void onGroupMessageReciverBackEvent(String from, String messageId);

	void onGroupCreatedBackEvent(IQ iq);

	void sendGroupAddMember(IQ mMessage);

	void sendGroupDeleteMember(IQ mMessage);

	void sendGroupQuiet(IQ mMessage);

	void sendGroupLeveUp(IQ mMessage);

	void sendGroupHarmastInvited(IQ mMessage);

	void sendGroupInvitedReBack(IQ mMessage);

	void sendGroupRequestAdd(IQ mMessage);

	void sendGroupRequestDealWith(IQ mMessage);

	void sendGroupGetOfflinMessage(IQ mMessage);

	void sendGroupMakeFriend(IQ mMessage);

	void sendGroupAgreeFriend(IQ mMessage);

	void sendGroupDeleteFriend(IQ mMessage);

	void sendGroupAddMemberBack(IQ iq);

	void sendGroupDeleteMemberBack(IQ mMessage);

	void sendGroupQuietBack(IQ mMessage);

	void sendGroupLeveUpBack(IQ mMessage);

	void sendGroupHarmastInvitedBack(IQ mMessage);

	void sendGroupInvitedReBackBack(IQ mMessage);

	void sendGroupRequestAddBack(IQ mMessage);

	void sendGroupRequestDealWithBack(IQ mMessage);

	void sendGroupGetOfflinMessageBack(IQ mMessage);

	void sendGroupMakeFriendBack(IQ mMessage);

	void sendGroupAgreeFriendBack(IQ mMessage);

	void sendGroupDeleteFriendBack(IQ mMessage);

	/**
	 * The IQ keeps the message's from, to and id, and its map holds the notify element's
	 * attributes.
	 */
	void ReciverNOTIFY_joinrequest(IQ iq);

	void ReciverNOTIFY_requestprocess(IQ iq);

	void ReciverNOTIFY_invite(IQ iq);

	void ReciverNOTIFY_inviteprocess(IQ iq);

	void ReciverNOTIFY_personalrequest(IQ iq);

	void ReciverNOTIFY_personalrequestagree(IQ iq);

	void ReciverNOTIFY_personalrequestrefuse(IQ iq);

	void ReciverNOTIFY_personalrequestdelete(IQ iq);

	/**
	 * Gets every notify whose type matches none of the eight above, including one with no type.
	 */
	void ReciverGroupChatNotify(IQ iq);

	/**
	 * smList holds one SimpleMessage per group element, with the gid as its id and the count as
	 * its unread number; a missing or non-numeric count throws out of XmppParseConfigue before
	 * this call.
	 */
	void getGroupMessageOfflineNumbleBack(IQ iq);

	void getGroupOfflineMessageBack(IQ iq);
}
