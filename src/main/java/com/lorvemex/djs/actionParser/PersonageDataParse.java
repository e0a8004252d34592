/*
 * Copies a user profile payload field by field into a UserBean. Lower-case JSON keys such as
 * "focusbusiness" and "companyname" are mapped to the bean's setters. A failure payload becomes a
 * code/msg map.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonageDataParse extends BaseActionParse
{

	@Override
	public IParseResult setParseResult()
	{
		return new IParseResult()
		{
			@Override
			public Object onSuccess(Object data)
			{
				UserBean bean = null;
				try
				{
					// The bean is created before the cast, so a payload that is not a JSONObject
					// reaches the catch and an empty bean is returned.
					bean = new UserBean();
					JSONObject jdata = (JSONObject) data;
					// Keys are read in this order, and the first missing one stops the copy. For
					// example, with "sex" absent, uid, city and position are set and every later
					// field stays unset.
					bean.setUid(jdata.getString("uid"));
					bean.setCity(jdata.getString("city"));
					bean.setPosition(jdata.getString("position"));
					bean.setSex(jdata.getString("sex"));
					bean.setFocusBusiness(jdata.getString("focusbusiness"));
					bean.setCompanyName(jdata.getString("companyname"));
					bean.setSmallavatar(jdata.getString("smallavatar"));
					bean.setCompanyUrl(jdata.getString("companyurl"));
					bean.setName(jdata.getString("name"));
					bean.setLargeavatar(jdata.getString("largeavatar"));
					bean.setCompanytel(jdata.getString("companytel"));
					bean.setCompanyAddress(jdata.getString("companyaddress"));
					bean.setEmail(jdata.getString("email").toString());
					bean.setPhone(jdata.getString("phone").toString());
					bean.setEducation(jdata.getString("education").toString());
					bean.setInterests(jdata.getString("interests").toString());
					bean.setProfession(jdata.getString("profession").toString());
					bean.setAtBusiness(jdata.getString("atbusiness").toString());
					bean.setCompanyDesc(jdata.getString("companydesc").toString());
					bean.setGoodat(jdata.getString("goodat").toString());
					bean.setSelfIntroduce(jdata.getString("selfintroduce")
							.toString());
					bean.setVip(jdata.getString("vip").toString());
				} catch (Exception e)
				{
					// Catching Exception rather than JSONException also covers the cast above. A
					// bad payload therefore yields a partly filled or empty bean instead of an
					// exception.
					e.printStackTrace();
				}
				return bean;
			}

			@Override
			public Object onFail(Object data)
			{
				HashMap<String, Object> map = null;
				try
				{
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
					// If either key is missing, the map is replaced by null.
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
