/*
 * Reads the "isRegisted" value from a success payload as text, and turns a failure payload into a
 * code/msg map.
 */
package com.lorvemex.djs.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneUsedParser extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			
			@Override
			public Object onSuccess(Object data) {
				JSONObject jobj = (JSONObject) data;
				// optString returns text, so the caller gets a string, not a boolean. A JSON true
				// becomes "true", and an absent key gives an empty string.
				String boolvalue = jobj.optString("isRegisted");
				return boolvalue;
			}
			
			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map=null;
				JSONObject jdata;
				try {
					map = new HashMap<String, Object>();
					jdata = (JSONObject) data;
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
