/*
 * An immutable name and value that Apache's form and query encoders accept as a NameValuePair.
 * RequestParams.toList builds lists of these.
 */
package com.garmenia.fundation.utils;

import org.apache.http.NameValuePair;

/**
 * One name and value of a request's form.
 */
public class RequestParameter implements NameValuePair {

    private final String name;
    private final String value;

    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
