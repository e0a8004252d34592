/*
 * Base for the server-response parsers. handle reads "result" and passes either "data" to
 * onSuccess or "error" to onFail of the callbacks that setParseResult builds once. When "data" is
 * an array, the object lookup throws and handle retries with getJSONArray, so array payloads reach
 * onSuccess as a JSONArray.
 */
package com.lorvemex.djs.actionParser;

import com.garmenia.fundation.ParseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回结果的基类
 *
 */

public abstract class BaseActionParse implements ParseHandler {
    IParseResult iParseResult = null;
    private boolean isSuccessGetData;

    BaseActionParse() {
        // setParseResult runs inside this constructor, before any subclass field initializers, so
        // overrides must not depend on subclass fields.
        iParseResult = setParseResult();
    }

    public abstract IParseResult setParseResult();

    public Object handle(String response) {
        Object o = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only the exact string "1" counts as success; for example, "0" goes to onFail.
            isSuccessGetData = jsonObject.getString("result").equals("1") ? true
                    : false;
            if (isSuccessGetData) {
                JSONObject data = jsonObject.getJSONObject("data");
                o = iParseResult.onSuccess(data);
            } else {
                JSONObject data = jsonObject.getJSONObject("error");
                o = iParseResult.onFail(data);
            }
        } catch (JSONException e) {
            // data 可能是数组
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (isSuccessGetData) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    o = iParseResult.onSuccess(data);
                } else {
                    JSONObject data = jsonObject.getJSONObject("error");
                    o = iParseResult.onFail(data);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                e.printStackTrace();
                // When neither form parses, a success still calls onSuccess with a plain string,
                // while a failure returns null.
                if (isSuccessGetData) {
                    o = iParseResult.onSuccess("返回成功");
                } else {
                    o = null;
                }
            }
        }
        return o;
    }

    public boolean isSuccessGetData() {
        return isSuccessGetData;
    }

}
