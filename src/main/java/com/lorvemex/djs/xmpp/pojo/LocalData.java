/*
 * A plain holder for one event. The constructor fixes the event's kind, and the sender fills in
 * only the fields it needs through the setters. Any field that is never set reads as null, so a
 * reader must handle null for every field except the kind.
 */
package com.lorvemex.djs.xmpp.pojo;

import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;

/**
 * One chat event on its way from XmppMSGManager to the screens: its kind and what came with it.
 */
public class LocalData {
	/**
	 * Set once in the constructor and never changed, because there is no setter for it.
	 */
	private XmppEvent type;
	private String errorMessage;
	/**
	 * The state after the change; it stays null unless a setter call fills it in.
	 */
	private XmppConnectionState newConnectionState;
	/**
	 * The state before the change; like the new state, it is only filled in by an explicit setter
	 * call.
	 */
	private XmppConnectionState lastConnectionState;
	private String jid;
	private String pwd;
	private Message message;
	private GroupMessage gmsg;
	private IQ iq;

	public LocalData(XmppEvent type) {
		this.type = type;
	}

	public XmppEvent getType() {
		return type;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public XmppConnectionState getNewConnectionState() {
		return newConnectionState;
	}

	public void setNewConnectionState(XmppConnectionState newConnectionState) {
		this.newConnectionState = newConnectionState;
	}

	public XmppConnectionState getLastConnectionState() {
		return lastConnectionState;
	}

	public void setLastConnectionState(XmppConnectionState lastConnectionState) {
		this.lastConnectionState = lastConnectionState;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public GroupMessage getGmsg() {
		return gmsg;
	}

	public void setGmsg(GroupMessage gmsg) {
		this.gmsg = gmsg;
	}

	public IQ getIq() {
		return iq;
	}

	public void setIq(IQ iq) {
		this.iq = iq;
	}
}
