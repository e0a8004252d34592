/*
 * Parses the friend-list data object into UserBean entries, each marked as a friend, and stores
 * the list's version for the current user. The version key joins the uid held in MyApplication's
 * stored preferences with the word "version".
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SharePreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title 好友列表解析类
 */
public class APgetFriendListParse extends BaseActionParse {


    public IParseResult setParseResult() {
        return new IParseResult() {
            public Object onSuccess(Object jobject) {
                List<UserBean> ubList = null;
                try {
                    ubList = new ArrayList<UserBean>();
                    JSONObject jdata = (JSONObject) jobject;
                    // The version is read first but saved only after every friend entry is parsed.
                    String version = jdata.getString("version");
                    // Each entry's avatar becomes the bean's small avatar; any missing uid, name
                    // or avatar aborts the whole parse.
                    JSONArray friends = jdata.getJSONArray("friend");
                    for (int i = 0; i < friends.length(); i++) {
                        UserBean ub = new UserBean();
                        JSONObject aFriend = friends.getJSONObject(i);
                        ub.setUid(aFriend.getString("uid"));
                        ub.setName(aFriend.getString("name"));
                        ub.setSmallavatar(aFriend.getString("avatar"));
                        ub.setIsfriend(1);
                        ubList.add(ub);
                    }
                    // Example: a stored uid of 42 gives the key "42version". getPerferceMap also
                    // reloads MyApplication's login fields as a side effect. An empty friend array
                    // still saves the version.
                    SharePreferenceManager.getInstence().saveStringValue(MyApplication.getInstance().getPerferceMap().get("uid") + "version", version);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Null tells the caller the parse failed, while an empty list means the server
                    // sent no friends.
                    ubList = null;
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
