/*
 * Collects request parameters for HttpRestClient. HttpRestClient reads them through toList to
 * build a query string or a form body.
 */
package com.garmenia.fundation.http;

import com.garmenia.fundation.utils.RequestParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a request to the backend, in the order they are put.
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps put order. Putting a key again replaces its value but keeps the key's
     * first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * Builds a new list on each call. It is package-private, so only classes in this package read
     * it.
     */
    List<RequestParameter> toList() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new RequestParameter(entry.getKey(), entry.getValue()));
        }
        return list;
    }
}
