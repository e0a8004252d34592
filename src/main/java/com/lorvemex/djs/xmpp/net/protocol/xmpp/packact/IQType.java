package com.lorvemex.djs.xmpp.net.protocol.xmpp.packact;

/**
 * The type attribute of an iq.
 */
public enum IQType {
	/**
	 * One per iq type attribute value: get, set, result, error.
	 */
	GET, SET, RESULT, ERROR
}
