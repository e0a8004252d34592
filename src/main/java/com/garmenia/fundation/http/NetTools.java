/*
 * Builds request addresses under HttpUrls.BaseUrl and the shared request values: the phone's
 * device value, the current time in whole seconds, and a DES signature of both joined as
 * "time,device"; getmap returns the same three as a map.
 */
package com.garmenia.fundation.http;

import android.content.Context;

import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.utils.DES;
import com.lorvemex.djs.utils.SysTermTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetTools {


	public static String makeUrl(String path) {
		return HttpUrls.BaseUrl + path;
	}

	public static List<RequestParameter> getRequestBaseParams(Context context) {
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		// Dividing milliseconds by 1000 drops the fraction, so 12345678 ms gives "12345"; the same
		// string goes into both time and sign.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("device", map.get("Device")));
		requestparam.add(new RequestParameter("time", "" + time));
		try {
			// If encryption throws, the error is only printed and the list comes back with device
			// and time but no sign.
			requestparam.add(new RequestParameter("sign", DES.encryptDES(time + "," + map.get("Device"), "CHANGEME")));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return requestparam;
	}


	public static Map<String, String> getmap(Context context) {
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		Map<String, String> map_all = new HashMap<>();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		map_all.put("device", map.get("Device"));
		map_all.put("time", time);
		try {
			map_all.put("sign", DES.encryptDES(time + "," + map.get("Device"), "CHANGEME"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return map_all;
	}


}
