package com.garmenia.fundation.http;

import org.json.JSONObject;

/**
 * Hears how a request of HttpRestClient ended, on the main thread: onSuccess with a reply that is
 * a JSON object; onFailure with the error reply when the server answered an error in JSON, with
 * the reply's text when it was no JSON object, or with no reply at all; then onFinish.
 */
public class JsonHttpResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(Throwable e, JSONObject errorResponse) {
    }

    /**
     * By default the text is dropped and the call moves on to onFailure(e). content is null when
     * no reply arrived.
     */
    public void onFailure(Throwable e, String content) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {
    }

    public void onFinish() {
    }
}
