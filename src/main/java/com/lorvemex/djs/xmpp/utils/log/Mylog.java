/*
 * Wraps android.util.Log at four levels. Each message passes through String.valueOf first, so a
 * null message is logged as the word null.
 */
package com.lorvemex.djs.xmpp.utils.log;

import android.util.Log;

/**
 * Log of the chat protocol, under one tag.
 */
public class Mylog {

	private static final String TAG = "Xmpp";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
