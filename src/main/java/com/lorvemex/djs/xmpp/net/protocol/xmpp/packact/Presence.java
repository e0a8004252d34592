package com.lorvemex.djs.xmpp.net.protocol.xmpp.packact;

/**
 * A presence received from the server: who it is from and what it says.
 */
public class Presence {

	public enum PresenceType {
		available, error, subscribe, subscribed, unavailable, unsubscribe, unsubscribed
	}

	private PresenceType type;
	/**
	 * Null until setFrom is called.
	 */
	private String from;

	public Presence(PresenceType type) {
		this.type = type;
	}

	public PresenceType getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
