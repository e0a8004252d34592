package com.lorvemex.djs.sqlite;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.utils.PreferenceConstants;
import com.lorvemex.djs.utils.PreferenceUtils;

/**
 * Strings kept between runs, in the login preferences file (where MyApplication keeps the uid and
 * the token).
 */
public class SharePreferenceManager {
	private static SharePreferenceManager instence;

	/**
	 * Lazily made under the class lock. The instance holds no state, so every call reads the
	 * preferences afresh.
	 */
	public static synchronized SharePreferenceManager getInstence() {
		if (instence == null) {
			instence = new SharePreferenceManager();
		}
		return instence;
	}

	public void saveStringValue(String key, String value) {
		// Keys share the file with the login uid and token, so a key must not collide with those.
		preferences().put(key, value);
	}

	public String getStringValue(String key, String defValue) {
		return preferences().getString(key, defValue);
	}

	private PreferenceUtils preferences() {
		return PreferenceUtils.getInstance(MyApplication.getInstance(), PreferenceConstants.LOGIN_PREF);
	}
}
