/*
 * Parses keyword search results into a map with "more" and, under "ub", a list of UserBean. Each
 * bean carries uid, name, avatar, medal, a friend flag and city. A failure payload becomes a
 * code/msg map.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordSelectPersonParse extends BaseActionParse
{
	
	@Override
	public IParseResult setParseResult()
	{
		return new IParseResult()
		{
			@Override
			public Object onSuccess(Object data)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				try
				{
					ArrayList<UserBean> ubList = new ArrayList<UserBean>();
					JSONObject jdata = (JSONObject) data;
					// "more" is read before the array, so a missing "more" ends parsing at once
					// and the result is null.
					map.put("more", jdata.getString("more"));
					JSONArray friends = jdata.getJSONArray("search");
					for (int i = 0; i < friends.length(); i++)
					{
						UserBean ub = new UserBean();
						JSONObject aFriend = friends.getJSONObject(i);
						ub.setUid(aFriend.getString("uid"));
						ub.setName(aFriend.getString("name"));
						ub.setSmallavatar(aFriend.getString("avatar"));
						ub.setMedal(aFriend.getString("medal"));
						ub.setIsfriend(aFriend.getInt("isfriend"));
						// optString gives an empty string when "city" is absent, so this is the
						// only field that may be missing without failing the element.
						ub.setCity(aFriend.optString("city"));
						ubList.add(ub);
					}
					map.put("ub", ubList);
				} catch (JSONException e)
				{
					e.printStackTrace();
					// A missing required key in any element discards everything, so the caller
					// gets null rather than a partial list.
					map = null;
				}
				return map;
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
