/*
 * Listener contract that the base activity hands to XmppEventNotifyManager.registerListener. It
 * covers connection state changes, login and logout, login conflicts and auth failures, new
 * one-to-one and group messages with their receipts, and replies to group and friend operations
 * carried as IQ packets. It also covers incoming notify packets and queries for group offline
 * messages and their count. XmppGetItemName and XmppIsCallbackEnable let each implementer give a
 * name and report a flag.
 */
package com.lorvemex.djs.ui.base;

import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.pojo.LocalData;

public interface IXmppNotify {
	/**
	 * The new state comes first and the previous state second.
	 */
	void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState oldState);

	void XmppLoginedEvent(LocalData loginData);

	void XmppLogoutEvent();

	void XmppConnectionLostEvent(String exceptionMessage);

	void XmppAuthFailedEvent(String errorMessage);

	void XmppOnConflictEvent();

	void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg);

	void XmppOnMessageReceipt();

	/**
	 * Implementers return a name for themselves; the base activity returns null unless overridden.
	 */
	String XmppGetItemName();

	boolean XmppIsCallbackEnable();

	void XmppOnNewGroupMessageArrivedEvent(GroupMessage msg);

	void XmppOnGroupMessageReceipt();

	void XmppOnCreateGroupReceipt(IQ mMessage);

	void sendGroupAddMemberBack(IQ mMessage);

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

	void ReciverNOTIFY_joinrequest(IQ mMessage);

	void ReciverNOTIFY_requestprocess(IQ mMessage);

	void ReciverNOTIFY_invite(IQ mMessage);

	void ReciverNOTIFY_inviteprocess(IQ mMessage);

	void ReciverNOTIFY_personalrequest(IQ mMessage);

	void ReciverNOTIFY_personalrequestagree(IQ mMessage);

	void ReciverNOTIFY_personalrequestrefuse(IQ mMessage);

	void ReciverNOTIFY_personalrequestdelete(IQ mMessage);
	
	void ReciverGroupChatNotify(IQ mMessage);
	
	void getGroupOfflineMessageNumbleBack(IQ iq);
	
	void getGroupOfflineMessageBack(IQ iq);
}
