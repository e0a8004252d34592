/*
 * Exposes the app's JPush message permission name as a string constant.
 */
package com.lorvemex.djs;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.lorvemex.djs.permission.JPUSH_MESSAGE";
	}
}
