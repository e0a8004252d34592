/*
 * Pulls the about-page url out of the success data; a failure gives null.
 */
package com.lorvemex.djs.actionParser;

import org.json.JSONObject;

/**
 * 解析关于我们的URL。
 *
 */
public class AboutParser extends BaseActionParse {

    public IParseResult setParseResult() {
        return new IParseResult() {
            @Override
            public Object onSuccess(Object data) {
                String aboutUrl = null;
                try {
                    JSONObject jdata = (JSONObject) data;
                    // An empty object yields null, while an object without a url gets an empty
                    // string from optString. onFail also returns null.
                    if (data != null && !data.toString().equals("{}")
                            && !data.toString().equals("[]")
                            && !data.toString().equals("")) {
                        aboutUrl = jdata.optString("url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return aboutUrl;
            }

            @Override
            public Object onFail(Object data) {
                return null;
            }
        };
    }
}
