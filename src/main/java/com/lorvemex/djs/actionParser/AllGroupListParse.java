/*
 * Parses a page of groups into a map holding the "more" string and a "grouplist" of Group objects,
 * each marked as one of the user's own groups.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title 所有群列表的列表解析类
 */
public class AllGroupListParse extends BaseActionParse {

    public IParseResult setParseResult() {
        return new IParseResult() {
            public Object onSuccess(Object data) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                try {
                    List<Group> ubList = new ArrayList<Group>();
                    JSONObject jdata = (JSONObject) data;
                    // more is stored before the array is read, but any later failure replaces the
                    // whole map with null.
                    map.put("more", jdata.getString("more"));
                    JSONArray friends = jdata.getJSONArray("group");
                    // Example: two entries give a grouplist of size two, and an empty array gives
                    // an empty list with more still set.
                    for (int i = 0; i < friends.length(); i++) {
                        Group ub = new Group();
                        JSONObject aFriend = friends.getJSONObject(i);
                        ub.setGroupId(aFriend.getString("gid"));
                        ub.setName(aFriend.getString("name"));
                        ub.setHeadsmallImageUrl(aFriend.getString("avatar"));
                        ub.setGroupType(aFriend.getString("type"));
                        // Every group gets state 1 and an empty UserBean as harmast, since no
                        // owner fields are read here.
                        ub.setState(1);
                        UserBean harmast = new UserBean();
                        ub.setHarmast(harmast);
                        ub.setMyGroup(true);
                        ubList.add(ub);
                    }
                    map.put("grouplist", ubList);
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
                    // Returns a map of code and msg, or null if either is missing.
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
