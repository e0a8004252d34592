/*
 * Keeps one shared session with an instant-messaging server and connects the app to it in both
 * directions. Outgoing requests such as chat messages, presence, pings and group or friend
 * operations go to the current XmppProtocol only when it reports itself authenticated; otherwise
 * they log a warning and drop the request. The protocol is built with this manager as its
 * XmppListener, so its callbacks come back here. Most callbacks wrap what they receive in a
 * LocalData tagged with an XmppEvent and broadcast it through XmppEventNotifyManager. A login must
 * come before any send can succeed, and a heartbeat timer runs from a successful authentication
 * until authentication fails or the user logs out.
 */
package com.lorvemex.djs.xmpp.net.protocol.xmpp;

import android.content.Context;
import android.util.Log;

import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.pojo.LocalData;
import com.lorvemex.djs.xmpp.utils.log.Mylog;

import java.util.Timer;
import java.util.TimerTask;

public class XmppMSGManager implements XmppListener {
	/**
	 * Created on the first call to getInstence and then returned by every later call; nothing in
	 * this class resets it.
	 */
	private static XmppMSGManager instence;
	/**
	 * Stays null until the first xmppLogin, and each later login replaces it. Every outgoing path
	 * checks it for null and for authentication before using it.
	 */
	private XmppProtocol mProtocol = null;
	Context context;
	/**
	 * Sends the repeating client-to-server ping. It is non-null from the first successful
	 * authentication until onJxaAuthFailed or onJxaLogoutEvent cancels it, and it is the only
	 * state those two callbacks clear.
	 */
	private Timer timer;

	private XmppMSGManager() {

	}

	/**
	 * XmppMSGManager单例
	 */
	public static XmppMSGManager getInstence() {
		if (null == instence) {
			instence = new XmppMSGManager();
		}
		return instence;
	}

	/**
	 * Before the first login there is no protocol, so the data is discarded without any warning.
	 */
	public void setXmppData(XmppData xd) {
		if (mProtocol != null)
			mProtocol.setXmppData(xd);
	}

	/**
	 * Returns null before the first login, so callers must handle a missing session.
	 */
	public XmppData getXmppData() {
		if (mProtocol != null)
			return mProtocol.getXmppData();
		else
			return null;
	}

	/**
	 * 使用用户名和密码登录即时通讯服务器
	 * 
	 * @param xmppData
	 *            用户的登录实体，使用定制登录实体
	 * 
	 */
	public void xmppLogin(Context context, XmppData xmppData) {
		this.context = context;
		// Any session that is not idle is logged off before a new protocol replaces it. Without
		// this, the old protocol would be left running and would still report to this listener
		// next to the new one.
		if (mProtocol != null) {
			Mylog.d("xmppLogin getConnectionState:" + mProtocol.getConnectionState());
			if (mProtocol.getConnectionState() != XmppConnectionState.XMPP_STATE_IDLE) {
				mProtocol.logoff();
			}
		}
		// 更新XMPP协议数据实体
		mProtocol = new XmppProtocol(context, xmppData, this);
		mProtocol.start();
	}

	/**
	 * 注销登出
	 */
	public void xmppLogOff() {
		// Only an authenticated session is logged off. A protocol that is still connecting or
		// authenticating is left as it is.
		if (isLogined()) {
			mProtocol.logoff();
		}
	}

	public void xmppSendFeedBack() {
		if (isLogined()) {
		}
	}

	/**
	 * 发送一条出席单
	 */
	public boolean xmppSendPresence() {
		Mylog.d("calling xmppSendPresence");
		// True means only that setStatus was called on an authenticated protocol. It does not mean
		// the server accepted the presence.
		boolean ret = false;
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.setStatus(null, null, 50);
			ret = true;
		}
		return ret;
	}

	/**
	 * 发送一个消息给好友
	 * 
	 * @param msg
	 *            消息实体
	 */
	public boolean xmppSendChatMessage(Message msg) {
		boolean ret = false;
		Mylog.d("calling xmppSendMessage");
		// A null message returns false without logging, the same result as an unauthenticated
		// session.
		if (msg != null) {
			if (mProtocol == null || !mProtocol.isAuthenticated()) {
				Mylog.w("No XMPP Connection.Refuse");
			} else {
				// The boolean from the protocol is passed straight back, so false can also come
				// from the send itself.
				ret = mProtocol.sendChatMessage(msg);

			}
		}
		return ret;
	}

	/**
	 * 发送一个消息给群
	 * 
	 * @param gmsg
	 *            消息实体
	 */
	public boolean xmppSendGroupMessage(GroupMessage gmsg) {
		boolean ret = false;
		Mylog.d("calling xmppSendGroupMessage");
		// Works like xmppSendChatMessage: a null group message or an unauthenticated session
		// yields false, and otherwise the protocol's result is returned.
		if (gmsg != null) {
			if (mProtocol == null || !mProtocol.isAuthenticated()) {
				Mylog.w("No XMPP Connection.Refuse");
			} else {
				ret = mProtocol.sendGroupMessage(gmsg);
			}
		}
		return ret;
	}

	/**
	 * 发送一个C2S心跳包
	 */
	public void xmppSendPingRequest() {
		// The heartbeat timer calls this every cycle. After a disconnect, each tick only logs the
		// warning below until the timer is cancelled.
		Mylog.d("calling xmppSendMessage");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendPingRequest();
		}

	}
	
	/**
	 * 创建一个群
	 * 
	 * @param mMessage
	 */
	public void xmppCreateGroup(IQ mMessage) {
		Mylog.d("calling xmppCreateGroup");
		// Like the group and friend methods below, this returns nothing, so the caller cannot tell
		// a dropped request from a sent one. The answer arrives later through
		// onGroupCreatedBackEvent.
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendCreateGroup(mMessage);
		}

	}

	/**
	 * 创建一个群后添加群成员
	 * 
	 * @param mMessage
	 */
	@Override
	public void sendGroupAddMember(IQ mMessage) {
		// XmppListener declares this method, yet it sends outward to the protocol rather than
		// handling an incoming event. Its reply comes back through sendGroupAddMemberBack.
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupAddMember(mMessage);
		}

	}

	@Override
	public void sendGroupDeleteMember(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupDeleteMember(mMessage);
		}

	}

	@Override
	public void sendGroupQuiet(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupQuiet(mMessage);
		}

	}

	@Override
	public void sendGroupLeveUp(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupLeveUp(mMessage);
		}

	}

	@Override
	public void sendGroupHarmastInvited(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupHarmastInvited(mMessage);
		}

	}

	@Override
	public void sendGroupInvitedReBack(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupInvitedReBack(mMessage);
		}

	}

	@Override
	public void sendGroupRequestAdd(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupRequestAdd(mMessage);
		}

	}

	@Override
	public void sendGroupRequestDealWith(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupRequestDealWith(mMessage);
		}

	}

	@Override
	public void sendGroupGetOfflinMessage(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupGetOfflinMessage(mMessage);
		}

	}

	@Override
	public void sendGroupMakeFriend(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupMakeFriend(mMessage);
		}

	}

	@Override
	public void sendGroupAgreeFriend(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupAgreeFriend(mMessage);
		}

	}

	@Override
	public void sendGroupDeleteFriend(IQ mMessage) {
		Mylog.d("calling xmppAddGroupMember");
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.sendGroupDeleteFriend(mMessage);
		}

	}

	/**
	 * 获取离线群消息数据
	 * 
	 * @param iq
	 */
	public void getGroupMessageOfflineNumble(IQ iq) {
		// The reply arrives through getGroupMessageOfflineNumbleBack and is published as
		// getGroupOfflineMessageNumble.
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.getGroupOffLineMessageNumble(iq);
		}
	}

	/**
	 * 获取离线群消息
	 * 
	 * @param iq
	 */
	public void getGroupMessageOffline(IQ iq) {
		// The reply arrives through getGroupOfflineMessageBack.
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			mProtocol.getGroupOffLineMessage(iq);
		}

	}

	/**
	 * 回复服务器的S2C心跳包
	 * 
	 * @param id
	 * @param from
	 * @param to
	 */
	private void xmppSendPingResponse(String id, String from, String to) {
		// Only onJxaGetPingEvent calls this, to answer a server ping. It echoes the server's id,
		// from and to values.
		if (isLogined()) {
			mProtocol.sendPingResponse(id, from, to);
		}
	}

	/**
	 * 是否已经登录XMPP服务器
	 */
	public boolean isLogined() {
		boolean ret = false;
		// Every false result logs the warning, including when xmppLogOff or xmppSendPingResponse
		// calls this.
		if (mProtocol == null || !mProtocol.isAuthenticated()) {
			Mylog.w("No XMPP Connection.Refuse");
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onJxaConnFailed(String error, String conflictSid) {
		// Both onJxaConnFailed overloads publish the same event carrying only the error text.
		// conflictSid is not copied into the event.
		LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_LOST_EVENT);
		data.setErrorMessage(error);
		// 通知服务及UI信息显示
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void onJxaConnFailed(String error) {
		LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_LOST_EVENT);
		data.setErrorMessage(error);
		// 通知服务及UI信息显示
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void onJxaConnStateChange(XmppConnectionState state,
			XmppConnectionState lastState) {
		// Both states must be non-null, because toString is called on each before the event is
		// built.
		Mylog.e("onJxaConnStateChange:state=" + state.toString()
				+ ";lastState=" + lastState.toString());
		LocalData data = new LocalData(
				XmppEvent.XMPP_CONNECTION_STATE_CHANGED_EVENT);
		// Listeners get the new and previous states together, so they can react to a specific
		// transition such as leaving idle.
		data.setNewConnectionState(state);
		data.setLastConnectionState(lastState);

		// 通知服务及UI信息显示
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void onJxaAuth(String jid, String pwd, String body) {
		// 构建数据并通知UI
		LocalData data = new LocalData(
				XmppEvent.XMPP_CONNECTION_ESTABLISHED_EVENT);
		// The jid and password reach listeners with the established event. The body argument is
		// not stored.
		data.setJid(jid);
		data.setPwd(pwd);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);

		// 发送出席包
		getInstence().xmppSendPresence();

		// 开启任务定时向服务器发C2S心跳包
		if (timer == null) {
			// The true argument makes the timer thread a daemon, so it does not keep the process
			// alive.
			timer = new Timer(true);
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// The task calls through getInstence, which returns this same singleton, so
					// every ping goes to whatever protocol is current at that moment.
					getInstence().xmppSendPingRequest();
				}
			};
			// The first ping goes out 1000 ms after scheduling and then one every 120000 ms. For
			// example, authentication at t=0 gives pings at about 1 s, 121 s and 241 s.
			timer.schedule(task, 1000, 120000);
		}
		Mylog.d("》》》发送出席发送出席");
	}

	@Override
	public void onJxaAuthFailed(String error) {
		Mylog.e("onJxaAuthFailed:" + error);
		LocalData data = new LocalData(XmppEvent.XMPP_AUTH_FAILED_EVENT);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);

		// Cancelling stops future pings, and clearing the field lets the next onJxaAuth schedule a
		// fresh timer. A cancelled Timer cannot be rescheduled.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onJxaLogoutEvent(boolean status) {
		LocalData data = new LocalData(XmppEvent.XMPP_LOGOUT_SUCCESS_EVENT);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);

		// Same teardown as an authentication failure, so a later login starts a new heartbeat.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onJxaChangePasswordEvent(int status, String errorMsg) {
		
	}

	@Override
	public void onJxaStatusEvent(String evt, String desc) {
		// The tag passed to Log.d is built from evt and desc, and desc is also the message.
		// Nothing is published to listeners.
		Log.d("收到Presence状态变换 " + evt + "  " + desc, desc);
	}

	@Override
	public void onJxaErrorOccur(String errType, String errMsg) {
	}

	/**
	 * 私聊消息接收
	 */
	@Override
	public void onJxaMessageEvent(Message msg) {
		// msg must be non-null, since the log line dereferences it before the event is built.
		Mylog.d("收到来自 " + msg.getFromNick() + " 的消息 " + msg.getBody());
		// 构建数据并通知UI
		LocalData data = new LocalData(
				XmppEvent.XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT);
		data.setMessage(msg);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	/**
	 * 私聊消息回执
	 */
	@Override
	public void onJxaGetMessageBackEvent(String from, String messageId) {
		Mylog.d("收到来自 " + from + " 的消息回执。id为  " + messageId);
		// 构建数据并通知UI
		LocalData data = new LocalData(
				XmppEvent.XMPP_MESSAGE_BACK_RECEIVE_EVENT);
		// from and messageId are only logged. Listeners receive an event that carries nothing but
		// its type.
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void onJxaRegisterEvent(String id, String jid, String errcode) {
		
	}

	@Override
	public void onJxaGetPingEvent(int pong, String id, String from, String to) {
		// A pong of 0 is a server-initiated ping that needs a reply, and 1 is the server's answer
		// to our own ping. Any other value is ignored.
		switch (pong) {
		/* 服务器向c发送的心跳包 */
		case 0:
			Mylog.d("服务器发送s2c心跳包");
			// 回复服务器心跳包
			this.xmppSendPingResponse(id, from, to);
			// The reply only goes out if the session is still authenticated at this moment.
			Mylog.e("id " + id);
			break;
		/* 服务器响应c2s心跳包，什么也不做 */
		case 1:
			Mylog.d("服务器响应c2s心跳包");
			break;
		}

	}

	@Override
	public void onMessageEvent(Message msg) {
		// This callback only logs and publishes nothing. Group traffic reaches listeners through
		// onGroupMessageReciverEvent.
		Mylog.d("收到来群消息onMessageEvent" + msg.toString());
	}

	@Override
	public void onGroupMessageReciverEvent(GroupMessage gmsg) {
		Mylog.d("收到来群消息" + gmsg.toString());
		// 构建数据并通知UI
		LocalData data = new LocalData(
				XmppEvent.XMPP_GROUPMESSAGE_RECEIVE_EVENT);
		// The whole GroupMessage is attached, so listeners read sender and body from it.
		data.setGmsg(gmsg);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void onGroupMessageReciverBackEvent(String from, String messageId) {
		Mylog.d("收到来自 " + from + " 的消息。id为  " + messageId);
		// 构建数据并通知UI
		LocalData data = new LocalData(XmppEvent.XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT);
		// As with the private receipt, from and messageId are only logged here.
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void onGroupCreatedBackEvent(IQ iq) {
		// Each reply callback from here on attaches the raw IQ under its own event type. Listeners
		// must parse the IQ themselves to learn whether the server accepted the request.
		LocalData data = new LocalData(XmppEvent.XMPP_GROUPCREATED_BACK_RECEIVE_EVENT);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupAddMemberBack(IQ iq) {
		// This is the reply to sendGroupAddMember. The other ...Back methods pair with their send
		// method in the same way.
		LocalData data = new LocalData(XmppEvent.sendGroupAddMemberBack);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupDeleteMemberBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupQuietBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupQuietBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupLeveUpBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupHarmastInvitedBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupInvitedReBackBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupRequestAddBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupRequestDealWithBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupRequestDealWithBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupGetOfflinMessageBack(IQ mMessage) {
		LocalData data = new LocalData(
				XmppEvent.sendGroupGetOfflinMessageBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupMakeFriendBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
		LocalData data = new LocalData(XmppEvent.sendGroupAgreeFriendBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {
		//好友删除
		LocalData data = new LocalData(XmppEvent.sendGroupDeleteFriendBack);
		data.setIq(mMessage);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverNOTIFY_joinrequest(IQ iq) {
		// The ReciverNOTIFY methods handle notifications the server pushes without a request from
		// this client. Each publishes its IQ under a matching NOTIFY event and then calls
		// notifywindow.
		LocalData data = new LocalData(XmppEvent.NOTIFY_joinrequest);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {
		LocalData data = new LocalData(XmppEvent.NOTIFY_requestprocess);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {
		LocalData data = new LocalData(XmppEvent.NOTIFY_invite);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {
		LocalData data = new LocalData(XmppEvent.NOTIFY_inviteprocess);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {
		LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequest);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {
		LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestagree);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
		LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestrefuse);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
		LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestdelete);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void ReciverGroupChatNotify(IQ iq) {
		// Group-chat notifications follow the same publish-then-notifywindow order as the NOTIFY
		// callbacks above.
		LocalData data = new LocalData(XmppEvent.GROUPCHATNOTIFY);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
		notifywindow();
	}

	@Override
	public void getGroupMessageOfflineNumbleBack(IQ iq) {
		// This answers getGroupMessageOfflineNumble, and the event name differs from the callback
		// name.
		LocalData data = new LocalData(XmppEvent.getGroupOfflineMessageNumble);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}

	@Override
	public void getGroupOfflineMessageBack(IQ iq) {
		// This answers getGroupMessageOffline and carries the offline group messages inside the
		// IQ.
		LocalData data = new LocalData(XmppEvent.getGroupOfflineMessage);
		data.setIq(iq);
		XmppEventNotifyManager.getInstence().notifyAllListener(data);
	}
	
	private void notifywindow() {

	}

}
