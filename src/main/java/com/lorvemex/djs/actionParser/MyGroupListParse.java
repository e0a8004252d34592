/*
 * Converts the "group" array of a response into Group objects marked as the user's own groups. A
 * failure payload becomes a code/msg map.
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

public class MyGroupListParse extends BaseActionParse
{
	@Override
	public IParseResult setParseResult()
	{
		return new IParseResult()
		{
			@Override
			public Object onSuccess(Object data)
			{
				List<Group> ubList;
				try
				{
					ubList = new ArrayList<>();
					JSONObject jdata = (JSONObject) data;
					JSONArray friends = jdata.getJSONArray("group");
					// Groups keep the array order, and an empty array gives an empty list.
					for (int i = 0; i < friends.length(); i++)
					{
						Group ub = new Group();
						JSONObject aFriend = friends.getJSONObject(i);
						ub.setGroupId(aFriend.getString("gid"));
						ub.setName(aFriend.getString("name"));
						ub.setHeadsmallImageUrl(aFriend.getString("avatar"));
						ub.setGroupType(aFriend.getString("type"));
						// Fields not in the payload get fixed values: state 1, an empty UserBean
						// as the owner object, and the own-group flag set to true.
						ub.setState(1);
						UserBean harmast = new UserBean();
						ub.setHarmast(harmast);
						ub.setMyGroup(true);
						ubList.add(ub);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					// If any element lacks "gid", "name", "avatar" or "type", the whole result
					// becomes null.
					ubList = null;
				}
				return ubList;
			}

			@Override
			public Object onFail(Object data)
			{
				HashMap<String, Object> map = null;
				try
				{
					map = new HashMap<>();
					JSONObject jdata = (JSONObject) data;
					String code = jdata.getString("code");
					String msg = jdata.getString("msg");
					map.put("code", code);
					map.put("msg", msg);
				} catch (JSONException e)
				{
					e.printStackTrace();
					map = null;
				}
				return map;
			}

		};
	}
}
