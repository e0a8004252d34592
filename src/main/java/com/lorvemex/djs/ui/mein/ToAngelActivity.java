/*
 * Shows the angel plan's recruitment rules and lets the user go on to RegisterAngelActivity only
 * after ticking the consent checkbox. onCreate builds the title and views before httpRequest,
 * because the response handler writes the returned HTML rule into the WebView. The rules come from
 * recruitrule.action, posted with the user's uid and token plus device, time and sign parameters
 * from NetTools.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToAngelActivity extends BaseCommonAcitivty {
    private WebView webView;
    private CheckBox checkBox;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_angel);
        initTitleView();
        initView();
        httpRequest();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        button = (Button) findViewById(R.id.angelBtn);
        // The activity itself is registered as the button's listener; click() handles the angelBtn
        // id.
        button.setOnClickListener(this);
        initWebview();
    }

    private void initWebview() {
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Cached copies are used when present, otherwise the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        /** --------- 去掉网页的滚动条 -------------------*/
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Returning true keeps the WebView from following any link in the rules page, so it
            // stays on the loaded HTML.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    @Override
    protected void initTitleView() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBar.getCenterTitle().setText("健康天使计划");
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            // Unticked, only a toast is shown; ticked, registration opens and this screen closes,
            // so back from registration does not return here.
            case R.id.angelBtn:
                if (checkBox.isChecked()) {
                    startActivity(new Intent(this, RegisterAngelActivity.class));
                    finish();
                } else {
                    ToastUtil.toastL(getApplicationContext(), "请先同意招募法则");
                }
                break;
        }
    }

    private void httpRequest() {
        RequestParams requestParams = new RequestParams();
        // device, time and sign are taken from one NetTools.getmap result; uid and token come from
        // the app's stored preference map.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "recruitrule.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, "recruitrule:" + response.toString());
                String rule;
                try {
                    // Expects data.rule as HTML; a missing field throws JSONException, which is
                    // only printed, and an empty rule leaves the WebView blank. The null base URL
                    // gives relative links in the rule no base.
                    rule = response.getJSONObject("data").getString("rule");
                    if (!TextUtils.isEmpty(rule)) {
                        webView.loadDataWithBaseURL(null, rule, "text/html", "UTF-8", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
