/*
 * Collects device and build details into a string map and a readable summary. LoginUtils reads the
 * sdkVersion and model entries when it builds the login request.
 */
package com.lorvemex.djs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SysTermTools {

	public static Map<String, String> getPhoneInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		HashMap<String, String> map = new HashMap<String, String>();
		String tmDevice, tmSerial,  androidId;
		// The empty-string prefix turns a null ID into the text null, so the hashCode calls below
		// never see null.
		tmDevice = "" + tm.getDeviceId();
		map.put("Device", tmDevice);
		tmSerial = "" + tm.getSimSerialNumber();
		map.put("Serial", tmSerial);
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
		android.provider.Settings.Secure.ANDROID_ID);
		// The UUID's high half is the hash of the Android ID. Its low half puts the device ID hash
		// in the upper 32 bits and ORs in the SIM serial hash; for hashes 1 and 2 the low half is
		// 0x0000000100000002.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		map.put("UUID", deviceId);
		map.put("model", android.os.Build.MODEL);
		map.put("sdkVersion",android.os.Build.VERSION.SDK);
        map.put("releaseVersion",android.os.Build.VERSION.RELEASE);
		map.put("versionCode", getVersionCode(context));
		return map;
	}

	private static String getVersionCode(Context context) {
		int code = 0;
		try {
			code = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A failed package lookup gives the text 0.
		return code + "";
	}
	public static String getHandSetInfo(Context context) {
		String handSetInfo = 
                "手机型号:" + android.os.Build.MODEL
                + ",SDK版本:" + android.os.Build.VERSION.SDK
                + ",系统版本:" + android.os.Build.VERSION.RELEASE
                + ",软件版本:" + getVersionCode(context);
        return handSetInfo;
    }
}
