/*
 * Shows the About page: onCreate sets up the title bar and a zoomable, JavaScript-enabled WebView,
 * then initAbout posts aboutus.action on DefaultThreadPool. The AboutParser result is taken as a
 * URL string and loaded into the WebView through mHandler.
 */
package com.lorvemex.djs.ui.mein.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.AboutParser;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseCommonAcitivty {
    private AsyncHttpPost httpPost;
    private WebView webview;
    /**
     * Created in onCreate, so it is bound to the UI thread's looper; the request callback posts
     * through it because WebView calls belong on the UI thread.
     */
    private Handler mHandler;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_mian);
        TitleBarView head = (TitleBarView) findViewById(R.id.title);
        head.getCenterTitle().setText("关于我们");
        head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHandler = new Handler();
        webview = (WebView) findViewById(R.id.about_tv);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webview.getSettings().setDisplayZoomControls(false);
        initAbout();

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {

    }
    @Override
    protected void click(View view) {

    }

    private void initAbout() {
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        // Only the base parameters from NetTools are sent, and the short cache model is used,
        // unlike the refresh-timeout model of the password-reset requests.
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT, this, new AboutParser(),
                NetTools.makeUrl("aboutus.action"), requestparam,new RequestResultCallback() {
            @Override
            public void onError(Object error) {

            }
            @Override
            public void onFail(Exception e) {

            }
            @Override
            public void onSuccess(Object result) {
                // A null result loads nothing; otherwise it is cast to String, so a non-String
                // parser result would throw ClassCastException here.
                if(result!=null) {
                    final String url  = (String) result;
                    if(url!=null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                webview.loadUrl(url);
                            }
                        });
                    }
                }
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
    }
}
