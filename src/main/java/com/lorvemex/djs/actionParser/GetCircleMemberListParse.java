/*
 * Turns the member array in the circle data into an untyped List of UserBean objects. Errors
 * become a map of code and msg.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title 群成员列表解析类
 */
public class GetCircleMemberListParse extends BaseActionParse {

    public IParseResult setParseResult() {
        return new IParseResult() {
            public Object onSuccess(Object data) {
                List ubList = null;
                try {
                    ubList = new ArrayList();
                    JSONObject jdata = (JSONObject) data;
                    // A missing member array, or a missing uid, name or avatar in any entry, drops
                    // the whole list and returns null.
                    JSONArray friends = jdata.getJSONArray("member");
                    for (int i = 0; i < friends.length(); i++) {
                        JSONObject aFriend = friends.getJSONObject(i);
                        UserBean ub = new UserBean();
                        ub.setUid(aFriend.getString("uid"));
                        ub.setName(aFriend.getString("name"));
                        // A member's avatar becomes the bean's small avatar; no large avatar is
                        // read.
                        ub.setSmallavatar(aFriend.getString("avatar"));
                        ubList.add(ub);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ubList = null;
                }
                return ubList;
            }

            public Object onFail(Object data) {
                HashMap<String, Object> map = null;
                try {
                    map = new HashMap<String, Object>();
                    // Returns code and msg, or null if either is missing.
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
