/*
 * Builds a list of PictureBean from the "picture" array, each holding a date, large and small
 * image strings, and an id. A failure payload becomes a code/msg map.
 */
package com.lorvemex.djs.actionParser;

import com.lorvemex.djs.bean.PictureBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片列表解析
 *
 */
public class PicturelistPase extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				List<PictureBean> pbList = null;
				try {
					pbList = new ArrayList<PictureBean>();
					JSONObject jdata = (JSONObject) data;
					JSONArray pictures = jdata.getJSONArray("picture");
					for (int i = 0; i < pictures.length(); i++) {
						JSONObject picture = pictures.getJSONObject(i);
						PictureBean pb = new PictureBean();
						// The JSON key "ymd" feeds the date field.
						pb.setDate(picture.getString("ymd"));
						pb.setLarge(picture.getString("large"));
						pb.setSmall(picture.getString("small"));
						pb.setId(picture.getString("id"));
						// Inserting at index 0 reverses the server order: an array of A, B, C
						// yields the list C, B, A.
						pbList.add(0, pb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// If one element lacks "ymd", "large", "small" or "id", the whole list is
					// discarded and null is returned.
					pbList = null;
				}
				return pbList;
			}

			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map = null;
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
