/*
 * Builds one Group from the circle-detail data. It sets the creator as harmast and converts three
 * 0/1 flags to booleans. Errors become a map of code and msg.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title 获取圈子信息。
 */
public class GetCircleDataParser extends BaseActionParse {

    public IParseResult setParseResult() {
        return new IParseResult() {
            public Object onSuccess(Object data) {
                JSONObject jdata = (JSONObject) data;
                Group group = new Group();
                // Fields are set in order, so a missing key leaves the group partly filled; the
                // partly filled group is still returned.
                try {
                    // The picture count is read from the nested picture object, and status must be
                    // a number.
                    group.setPictureCount(jdata.getJSONObject("picture")
                            .getString("count"));
                    group.setArea(jdata.getString("area"));
                    group.setState(jdata.getInt("status"));
                    group.setGroupmemberCount(jdata
                            .getString("groupmembercount"));
                    group.setName(jdata.getString("name"));
                    group.setIntroduction(jdata.getString("introduce"));
                    group.setGroupType(jdata.getString("type"));
                    // 版主
                    UserBean ub = new UserBean();
                    // creater.id becomes the creator's uid; the creator's other fields stay unset.
                    JSONObject JSONCreater = jdata.getJSONObject("creater");
                    ub.setUid(JSONCreater.getString("id"));
                    ub.setName(JSONCreater.getString("name"));
                    group.setHarmast(ub);
                    group.setHeadsmallImageUrl(jdata
                            .getString("smallavatar"));
                    group.setHeadlargerImageUrl(jdata
                            .getString("largeavatar"));
                    // Only 1 maps to true, so 0 or any other number gives false; the same holds
                    // for private and ingroup.
                    group.setPush(jdata.getInt("push") == 1 ? true : false);
                    group.setPrivates(jdata.getInt("private") == 1 ? true
                            : false);
                    group.setMyGroup(jdata.getInt("ingroup") == 1 ? true
                            : false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return group;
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
