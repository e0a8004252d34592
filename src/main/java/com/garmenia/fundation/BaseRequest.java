package com.garmenia.fundation;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * A request that runs on DefaultThreadPool; screens keep it to abort it when they close.
 */
public abstract class BaseRequest implements Runnable {

    /**
     * Set by the subclass just before the call; null until then.
     */
    protected HttpUriRequest request;

    /**
     * The HTTP request once it is made, else null.
     */
    public HttpUriRequest getRequest() {
        return request;
    }
}
