/*
 * Reads a person search result into a map that holds the "more" string and a list of UserBean, one
 * built from each "search" element. A failure payload becomes a code/msg map, or null.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryPersonParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			

			@Override
			public Object onSuccess(Object data) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				ArrayList<UserBean> alt = new ArrayList<UserBean>();
				JSONObject jdata = (JSONObject) data;
				try {
					// The array is fetched before "more" is stored, so a missing "search" key
					// leaves the returned map empty.
					JSONArray array = jdata.getJSONArray("search");
					map.put("more", jdata.getString("more"));
					for(int i =0; i<array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						UserBean ub  = new UserBean();
						ub.setPosition(obj.getString("position"));
						ub.setUid(obj.getString("uid"));
						ub.setName(obj.getString("name")); 
						// The element's "avatar" value goes into the small-avatar field.
						ub.setSmallavatar(obj.getString("avatar"));
						ub.setVip(obj.getString("vip"));
						alt.add(ub);
					}
					// The list is stored only after every element has parsed. If one fails, the
					// returned map still has "more" but no "UserBeanList" key.
					map.put("UserBeanList", alt);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return map;
			}
			
			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map=null;
				JSONObject jdata;
				try {
					map = new HashMap<String, Object>();
					jdata = (JSONObject) data;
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
