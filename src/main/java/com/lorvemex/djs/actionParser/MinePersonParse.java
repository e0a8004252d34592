/*
 * Builds a UserBean from the success payload by turning the JSONObject into text and letting Gson
 * map its keys onto the bean's fields. A failure payload becomes a map of "code" and "msg", or
 * null when either is missing.
 */
package com.lorvemex.djs.actionParser;

import com.google.gson.Gson;
import com.lorvemex.djs.bean.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息数据解析
 *
 */
public class MinePersonParse extends BaseActionParse {

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {

            @Override
            public Object onSuccess(Object jobject) {
                JSONObject obj = (JSONObject) jobject;
                Gson gson = new Gson();
                // Gson matches JSON keys to field names. Keys with no matching field are skipped,
                // and fields with no key keep their default values.
                UserBean data = gson.fromJson(obj.toString(), UserBean.class);
                return data;
            }

            @Override
            public Object onFail(Object jobject) {
                HashMap<String, Object> map = null;
                JSONObject jdata;
                try {
                    map = new HashMap<String, Object>();
                    jdata = (JSONObject) jobject;
                    // A missing "code" or "msg" sends control to the catch, which returns null.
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
