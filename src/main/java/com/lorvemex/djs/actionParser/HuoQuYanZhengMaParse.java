/*
 * Extracts the "verifyCode" string from a success payload, and collects "code" and "msg" from a
 * failure payload into a map.
 */
package com.lorvemex.djs.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoQuYanZhengMaParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			// These fields belong to the callback instance, not to one call. If "verifyCode" is
			// missing, the value left by an earlier successful call is returned, or null on the
			// first call.
			String byVerifyCode;
			JSONObject jdata;
			
			@Override
			public Object onSuccess(Object data) {
				try {
					jdata = (JSONObject) data;
					 byVerifyCode  = jdata.getString("verifyCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return byVerifyCode;
			}
			
			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map=null;
				JSONObject jdata;
				try {
					map = new HashMap<String, Object>();
					jdata = (JSONObject) data;
					// If either key is missing, the catch replaces the map with null.
					String code = jdata.getString("code");
					String msg = jdata.getString("msg");
					map.put("code", code);
					map.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
				}
				return map;
			}
		};
	}
	
	
}
