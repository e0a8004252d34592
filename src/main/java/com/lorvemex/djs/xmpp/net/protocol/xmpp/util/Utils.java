package com.lorvemex.djs.xmpp.net.protocol.xmpp.util;

import android.content.Context;

public class Utils {

	/** The screen's width in pixels. */
	public static int getScreenWidth(Context context) {
		// Pixels in the current orientation, so the value changes when the screen rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
