/*
 * Maps a JSON array of categories to a list of CategaryBean, and a failure payload to an
 * ErrorBean. Both use Gson through one instance held by the parser.
 */
package com.lorvemex.djs.actionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvemex.djs.bean.ErrorBean;
import com.lorvemex.djs.bean.goods.CategaryBean;

import java.util.List;

import org.json.JSONArray;

public class HomeItemsParser extends BaseActionParse {
    /**
     * Shared by both callbacks of every IParseResult this parser creates.
     */
    private Gson gson = new Gson();

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {
            @Override
            public Object onSuccess(Object jobject) {
                // The anonymous TypeToken subclass carries the generic element type that Gson
                // needs to build List<CategaryBean> rather than a list of plain maps.
                List<CategaryBean> list = gson.fromJson(((JSONArray) jobject).toString(), new TypeToken<List<CategaryBean>>() {
                }.getType());
                return list;
            }

            @Override
            public Object onFail(Object jobject) {
                // The org.json failure payload is turned back into text so Gson can read it.
                ErrorBean errorBean = gson.fromJson(jobject.toString(), ErrorBean.class);
                return errorBean;
            }

        };
    }


}
