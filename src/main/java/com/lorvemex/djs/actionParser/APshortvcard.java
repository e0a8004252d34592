/*
 * Maps the short profile data object straight onto a UserBean with Gson, matching JSON names to
 * the bean's field names. Errors become a map of code and msg.
 */
package com.lorvemex.djs.actionParser;

import com.google.gson.Gson;
import com.lorvemex.djs.bean.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APshortvcard extends BaseActionParse {

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {
            @Override
            public Object onSuccess(Object jobject) {
                // This bean is replaced by the one Gson builds.
                UserBean user = new UserBean();
                JSONObject json = (JSONObject) jobject;
                Gson gson = new Gson();
                user = gson.fromJson(json.toString(), UserBean.class);
                return user;
            }

            @Override
            public Object onFail(Object jobject) {
                HashMap<String, Object> map = null;
                try {
                    map = new HashMap<String, Object>();
                    // Null is returned when code or msg is missing.
                    JSONObject jdata = (JSONObject) jobject;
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
