package com.garmenia.fundation;

import android.content.Context;

import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil.ConfigCacheModel;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.utils.RequestParameter;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

import java.util.List;

/**
 * Posts a form to a URL, hands the reply to the parser and the parser's result to the callback,
 * on the pool thread that runs it: onSuccess when the parser found data, onError when not, onFail
 * on an exception. The reply is cached under the URL; the cache model tells when the cache
 * answers instead of the server (ConfigCacheUtil).
 */
public class AsyncHttpPost extends BaseRequest {

    private final ConfigCacheModel cacheModel;
    private final ParseHandler parseHandler;
    private final String url;
    private final List<RequestParameter> parameters;
    private final RequestResultCallback callback;

    public AsyncHttpPost(ConfigCacheModel cacheModel, Context context, ParseHandler parseHandler, String url,
                         List<RequestParameter> parameters, RequestResultCallback callback) {
        this.cacheModel = cacheModel;
        this.parseHandler = parseHandler;
        this.url = url;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The cache answers only while its file is younger than the model's lifetime. With
            // REFRUSH_TIMEOUT, lifetime 0, this is always null, so the server is always asked.
            String response = ConfigCacheUtil.getUrlCache(url, cacheModel);
            if (response == null) {
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
                // Set before the call so getRequest can abort the post while it is running.
                request = post;
                response = HttpRestClient.execute(post);
                // Only a 2xx reply gets this far, since execute throws otherwise, so an error
                // reply is never cached.
                ConfigCacheUtil.setUrlCache(response, url);
            }
            Object result = parseHandler.handle(response);
            if (parseHandler.isSuccessGetData()) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
        } catch (Exception e) {
            callback.onFail(e);
        }
    }
}
