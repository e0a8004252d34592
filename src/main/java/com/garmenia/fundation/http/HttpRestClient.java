/*
 * Sends GET and form POST requests, to the backend by action name or to a full URL, and reports
 * the outcome on the main thread. send queues the work on DefaultThreadPool, and execute runs it
 * there, blocking. execute turns a status other than 2xx into StatusException, which carries the
 * reply's text. deliver then parses that text as a JSON object on the main looper and picks the
 * handler callback. AsyncHttpPost also calls execute directly from its own pool thread, and every
 * call shares the one client.
 */
package com.garmenia.fundation.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmenia.fundation.DefaultThreadPool;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Requests to the backend (HttpUrls.BaseUrl + action) and to full addresses, run on
 * DefaultThreadPool; the handler hears the outcome on the main thread.
 */
public class HttpRestClient {

    /**
     * Plain HTTP only: android-all's own org.apache.http.conn.ssl classes shadow the client's
     * under Robolectric, and every address the app names is http. A connection serves one request,
     * so none goes stale when a server restarts.
     */
    private static final CloseableHttpClient client = HttpClients.custom().setConnectionManager(
            new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            .setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE).build();
    /**
     * Bound to the main looper, so every JsonHttpResponseHandler callback runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void getHttpHuaShangha(Context context, String action, RequestParams params,
                                         JsonHttpResponseHandler handler) {
        // Parameters are URL-encoded in the order they were put and appended after "?". An empty
        // RequestParams still gives a URL ending in "?".
        String query = URLEncodedUtils.format(params.toList(), "UTF-8");
        send(new HttpGet(NetTools.makeUrl(action) + "?" + query), handler);
    }

    public static void getHttpShortCard(Context context, String action, RequestParams params,
                                        JsonHttpResponseHandler handler) {
        // Sends the same GET as getHttpHuaShangha.
        getHttpHuaShangha(context, action, params, handler);
    }

    public static void postHttpHuaShangha(Context context, String action, RequestParams params,
                                          JsonHttpResponseHandler handler) {
        postHttp(context, NetTools.makeUrl(action), params, handler);
    }

    public static void postHttp(Context context, String url, RequestParams params,
                                JsonHttpResponseHandler handler) {
        HttpPost post = new HttpPost(url);
        // The body is the parameters form-encoded as UTF-8, in put order.
        post.setEntity(new UrlEncodedFormEntity(params.toList(), org.apache.http.Consts.UTF_8));
        send(post, handler);
    }

    /**
     * Runs the request and returns the reply's text; a status other than 2xx throws
     * HttpResponseException.
     */
    public static String execute(HttpUriRequest request) throws IOException {
        HttpResponse response = client.execute(request);
        // The body is read before the status is checked, so an error reply's text still reaches
        // the caller through StatusException. A reply with no entity gives "".
        String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
        int status = response.getStatusLine().getStatusCode();
        // For example, 404 throws StatusException(404, reason, body), while 200 and 204 return the
        // body.
        if (status < 200 || status >= 300) {
            throw new StatusException(status, response.getStatusLine().getReasonPhrase(), body);
        }
        return body;
    }

    private static void send(final HttpUriRequest request, final JsonHttpResponseHandler handler) {
        DefaultThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                try {
                    body = execute(request);
                } catch (StatusException e) {
                    error = e;
                    body = e.body;
                } catch (IOException e) {
                    error = e;
                }
                deliver(handler, error, body);
            }
        });
    }

    private static void deliver(final JsonHttpResponseHandler handler, final Throwable error, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                Throwable failure = error;
                // Parsing runs on the main thread, and a null body, which comes from an I/O
                // failure, skips it.
                if (body != null) {
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        // A parse error counts only when there is no earlier error, so a status
                        // error takes precedence over bad JSON.
                        failure = failure == null ? e : failure;
                    }
                }
                // For example, 200 with a JSON object gives onSuccess(json). 500 with a JSON
                // object gives onFailure(StatusException, json). 200 with "ok" or "" gives
                // onFailure(JSONException, text). A connection failure gives
                // onFailure(IOException, (String) null).
                if (failure == null) {
                    handler.onSuccess(json);
                } else if (json != null) {
                    handler.onFailure(failure, json);
                } else {
                    handler.onFailure(failure, body);
                }
                // Called after whichever callback above ran.
                handler.onFinish();
            }
        });
    }

    /**
     * A reply with a status other than 2xx, with its text.
     */
    static class StatusException extends HttpResponseException {
        /**
         * The reply's text, which is "" when the reply had no entity.
         */
        final String body;

        StatusException(int status, String reason, String body) {
            super(status, reason);
            this.body = body;
        }
    }
}
