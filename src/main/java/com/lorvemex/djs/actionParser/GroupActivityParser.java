/*
 * Turns a response whose "activities" array holds activity records into a list of GroupActivity
 * beans, one per element in array order. A failure payload becomes a map of its "code" and "msg"
 * strings. Each call to setParseResult builds a new callback that keeps no state, so the two paths
 * share nothing.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.GroupActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivityParser extends BaseActionParse {

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {
            @Override
            public Object onSuccess(Object data) {
                // The list is made before parsing, so the caller gets a list even when parsing
                // stops early. An empty "activities" array yields an empty list.
                ArrayList<GroupActivity> alt = new ArrayList<GroupActivity>();
                // The cast is outside the try, so input that is not a JSONObject throws
                // ClassCastException to the caller instead of being caught.
                JSONObject object = (JSONObject) data;
                try {
                    JSONArray array = object.getJSONArray("activities");
                    // If an element lacks a required key, getString or getInt throws and the loop
                    // ends, but elements already added stay. For a three-item array that fails on
                    // the second item, a one-item list is returned.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jdatas = array.getJSONObject(i);
                        GroupActivity group = new GroupActivity();
                        group.setSmallpicture(jdatas.getString("smallpicture"));
                        group.setEndtime(jdatas.getString("endtime"));
                        group.setId(jdatas.getString("id"));
                        group.setTitle(jdatas.getString("title"));
                        group.setJoincount(jdatas.getInt("joincount"));
                        group.setAddress(jdatas.getString("address"));
                        group.setBegintime(jdatas.getString("begintime"));
                        group.setCreater(jdatas.getString("creater"));
                        group.setCreatername(jdatas.getString("creatername"));
                        group.setCreateravatar(jdatas.getString("createravatar"));
                        group.setType(jdatas.getString("type"));
                        group.setDatetime(jdatas.getString("datetime"));
                        group.setJoining(jdatas.getInt("joining"));
                        group.setRecommend(jdatas.getInt("recommend"));
                        group.setViewercount(jdatas.getInt("viewercount"));
                        group.setJoinBusCount(jdatas.getInt("joinBusCount"));
                        // optString yields an empty string when "activityType" is absent, so this
                        // is the only field whose absence does not stop parsing.
                        group.setActivityType(jdatas.optString("activityType"));
                        alt.add(group);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return alt;
            }

            @Override
            public Object onFail(Object data) {
                HashMap<String, Object> map = null;
                try {
                    map = new HashMap<String, Object>();
                    JSONObject jdata = (JSONObject) data;
                    // If either key is missing, getString throws and the map is dropped, so the
                    // caller gets null rather than a half-filled map.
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
