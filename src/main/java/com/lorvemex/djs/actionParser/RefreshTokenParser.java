/*
 * Pulls three credential strings, "token", "expires" and "refresh_token", out of a success payload
 * into a map under the same keys. A failure payload becomes a code/msg map.
 */
package com.lorvemex.djs.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户验证刷新解析
 *
 */
public class RefreshTokenParser extends BaseActionParse {

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {

            @Override
            public Object onSuccess(Object data) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                try {
                    JSONObject jdata = (JSONObject) data;
                    // All three keys are required. If any is missing, the map is dropped and null
                    // is returned, so callers never see a map holding only some of them.
                    map.put("token", jdata.getString("token"));
                    map.put("expires", jdata.getString("expires"));
                    map.put("refresh_token", jdata.getString("refresh_token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    map = null;
                }
                return map;
            }

            @Override
            public Object onFail(Object data) {
                // The map starts as null so that the catch path can return null.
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
