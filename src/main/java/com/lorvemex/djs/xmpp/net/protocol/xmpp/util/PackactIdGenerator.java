/*
 * Keeps one shared generator, created lazily under the class lock so two threads cannot each build
 * one. Every id character is drawn uniformly from the 62 letters and digits with SecureRandom.
 */
package com.lorvemex.djs.xmpp.net.protocol.xmpp.util;

import java.security.SecureRandom;

/**
 * Makes the ids of outgoing packets: random letters and digits of the asked length.
 */
public class PackactIdGenerator {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static PackactIdGenerator instance;
	private final SecureRandom random = new SecureRandom();

	private PackactIdGenerator() {
	}

	public static synchronized PackactIdGenerator getPackactIdGenerator() {
		if (instance == null) {
			instance = new PackactIdGenerator();
		}
		return instance;
	}

	/**
	 * A length of 0 gives an empty id, and a negative length makes the StringBuilder constructor
	 * throw.
	 */
	public String getPackactId(int length) {
		StringBuilder id = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			id.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return id.toString();
	}
}
