/*
 * Shows a guide page loaded from the server and lets users share an invitation link. onCreate
 * starts two separate requests. guidelines.action returns HTML that is loaded into the WebView,
 * and getshareurl.action returns the URL kept in shareUrl. A tap on the angel button shares that
 * URL when the user's isangel flag is 1 and opens NotAngelActivity otherwise. Because the requests
 * run asynchronously, shareUrl stays null until its reply arrives, so a tap before then only shows
 * a toast.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.share.ShareModel;
import com.lorvemex.djs.share.view.ShareMenuDialog;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请天使
 *
 */
public class RecruitActivity extends BaseCommonAcitivty{
    private WebView webView;
    private Button button;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuit);
        initTitleView();
        initView();
        // The two requests do not depend on each other, and their replies may arrive in either
        // order.
        httpRequest();
        getShareData();
    }

    @Override
    protected void initView() {
        webView=(WebView)findViewById(R.id.webview);
        button=(Button)findViewById(R.id.angelBtn);
        // The activity itself is passed as the listener, which compiles only because the base
        // class is a View.OnClickListener. This button's id is the one handled in click(View).
        button.setOnClickListener(this);
        initWebview();
    }

    private void initWebview(){
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Cached content is used whenever it exists, even if it is stale; the network is used only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL has been handled, so links tapped
                // inside the page are not loaded.
                return true;
            }
        });
    }

    @Override
    protected void initTitleView() {
        TitleBarView titleBar=(TitleBarView)findViewById(R.id.titleBar);
        titleBar.setCommonTitle(0, 0, 8);
        titleBar.getCenterTitle().setText("健康天使");
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()){
            case R.id.angelBtn:
                // An isangel value of 1 allows sharing. Any other value sends the user to
                // NotAngelActivity instead.
                if(MyApplication.getInstance().getUserBean().getIsangel()==1){
                    if(!TextUtils.isEmpty(shareUrl)){
                        shareDialog(shareUrl);
                    }else{
                        ToastUtil.toastL(getApplicationContext(),"分享URL为空");
                    }

                }else{
                    startActivity(new Intent(this,NotAngelActivity.class));
                }
                break;
        }
    }

    private void getShareData() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        HttpRestClient.postHttpHuaShangha(this, "getshareurl.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());
                try {
                    // A result of 1 means success, and data.url becomes shareUrl. Otherwise
                    // error.code and error.msg are only logged, and shareUrl keeps its previous
                    // value. Missing keys throw JSONException, which is printed.
                    if (response.getInt("result") == 1) {
                        JSONObject dataObject = response.getJSONObject("data");
                        shareUrl =dataObject.getString("url");
                    } else {
                        JSONObject errorObject = response.getJSONObject("error");
                        String errorCode = errorObject.getString("code");
                        Logger.e(TAG, "getshareurl:" + errorCode + " " + errorObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void httpRequest(){
        RequestParams requestParams=new RequestParams();
        Map<String,String> map_all= NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("device",map_all.get("device"));
        requestParams.put("time",map_all.get("time"));
        requestParams.put("sign",map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(RecruitActivity.this, "guidelines.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, "guidelines:" + response.toString());
                try {
                    // A missing data or guidelines key throws JSONException and leaves the WebView
                    // blank. An empty guidelines string is skipped as well.
                    JSONObject o=response.getJSONObject("data");
                    String html=o.getString("guidelines");
                    if (!TextUtils.isEmpty(html)) {
                        // loadDataWithBaseURL is given HTML text, not a URL, and the UTF-8 encoding
                        // keeps Chinese text readable.
                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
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

    /**
     * 点击分享图标后，弹出的popupwindow
     */
    private void shareDialog(String url){
        // Unlike RecommendActivity, this builds a new model and dialog on every call and decodes
        // the logo from resources each time.
        if(!TextUtils.isEmpty(url)){
            ShareModel model=new ShareModel();
            model.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            model.setAppUrl(url);
            model.setTitle("都教授成人健康");
            model.setText("成人健康公众服务");
            ShareMenuDialog window = new ShareMenuDialog(this);
            window.setShareModel(model);
            window.show();
        }

    }
}
