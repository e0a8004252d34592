/*
 * Turns the login response's data object into a map of user fields for the caller, or the error
 * object into a map of code and msg.
 */
package com.lorvemex.djs.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APLoginParse extends BaseActionParse {

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {
            @SuppressWarnings("unchecked")
            public Object onSuccess(Object data) {
                HashMap<String, Object> map = null;
                try {
                    map = new HashMap<String, Object>();
                    JSONObject jdata = (JSONObject) data;
                    // Every field read with getString is required; if any one is missing, the
                    // JSONException makes the whole result null.
                    String uid = jdata.getString("uid");
                    String nickname = jdata.getString("name");
                    String token = jdata.getString("token");
                    String refresh_token = jdata.getString("refresh_token");
                    String smallavatar = jdata.getString("smallavatar");
                    String largeavatar = jdata.getString("largeavatar");
                    String isservice = jdata.getString("isservice");
                    map.put("uid", uid);
                    // The server's "name" field is kept under the key "name", not "nickname".
                    map.put("name", nickname);
                    map.put("token", token);
                    // medal is optional: optString returns an empty string when it is absent, so a
                    // missing medal does not fail the login parse.
                    map.put("medal", jdata.optString("medal"));
                    map.put("refresh_token", refresh_token);
                    map.put("smallavatar", smallavatar);
                    map.put("largeavatar", largeavatar);
                    map.put("isservice", isservice);
                } catch (JSONException e) {
                    e.printStackTrace();
                    map = null;
                }
                return map;
            }

            public Object onFail(Object data) {
                HashMap<String, Object> map = null;
                try {
                    map = new HashMap<String, Object>();
                    // Both code and msg must be present; otherwise the catch returns null instead
                    // of a partial map.
                    JSONObject jdata = (JSONObject) data;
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
