/*
 * Reads the "phone" string from a success payload, and turns a failure payload into a code/msg
 * map.
 */
package com.lorvemex.djs.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务电话获取解析
 *
 */
public class ServerTelParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				JSONObject jobj = (JSONObject) data;
				// optString gives an empty string instead of throwing when "phone" is absent, so
				// callers must treat "" as no number.
				String phone = jobj.optString("phone");
				return phone;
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
