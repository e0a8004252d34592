/*
 * Keeps only the friend requests whose ask is "I" and returns them as FriendRequestListBean
 * objects. Errors become a map of code and msg.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.FriendRequestListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title 获取加好友申请列表解析
 */
public class FriendRequestListParse extends BaseActionParse {

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {

            public Object onSuccess(Object jobject) {
                List<FriendRequestListBean> ubList = null;
                try {
                    ubList = new ArrayList<FriendRequestListBean>();
                    // The data arrives as a JSONArray because BaseActionParse retries with
                    // getJSONArray when data is not an object.
                    JSONArray friends = (JSONArray) jobject;
                    for (int i = 0; i < friends.length(); i++) {
                        FriendRequestListBean ub = new FriendRequestListBean();
                        JSONObject aFriend = friends.getJSONObject(i);
                        ub.setUid(aFriend.getString("uid"));
                        ub.setName(aFriend.getString("name"));
                        ub.setAvatar(aFriend.getString("avatar"));
                        ub.setAsk(aFriend.getString("ask"));
                        ub.setPost(aFriend.getString("post"));
                        // Example: entries with ask "I" and "O" give a one-item list holding the
                        // first entry.
                        if ("I".equals(ub.getAsk())) {
                            ubList.add(ub);
                        }
                    }
                } catch (JSONException e) {
                    // On a bad entry, the entries already added are returned, not null.
                    e.printStackTrace();
                }
                return ubList;
            }

            public Object onFail(Object jobject) {
                HashMap<String, Object> map = null;
                try {
                    map = new HashMap<String, Object>();
                    // Returns code and msg, or null if either is missing.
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
