/*
 * Hands the success payload back unchanged. A failure payload becomes a map of its "code" and
 * "msg" strings, or null when either is missing.
 */
package com.lorvemex.djs.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonageRedactParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				// No fields are extracted; the caller gets back the same object it passed in.
				return data;
			}

			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map = null;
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
