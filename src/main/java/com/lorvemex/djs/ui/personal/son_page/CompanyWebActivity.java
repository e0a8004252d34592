/*
 * Displays a web page inside a WebView, taking its address from the launching intent's
 * "companyurl" extra. onCreate reads the extra, sets up the views and then loads the address. The
 * back key steps back through the page history and closes the screen only when no history is left,
 * while the back image closes it at once.
 */
package com.lorvemex.djs.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.normelor.base.util.Logger;
import com.lorvemex.djs.R;

public class CompanyWebActivity extends Activity implements OnClickListener {
	private String TAG = CompanyWebActivity.class.getSimpleName();
	private ImageView ivBack;
	private WebView webCompany;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_web);
		getParam();
		initView();
		Logger.d(TAG, "URL=" + url);
		// This must come after initView, because that is where webCompany is assigned.
		webCompany.loadUrl(url);
	}

	private void getParam() {
		url = getIntent().getStringExtra("companyurl");
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_company_back);// 返回
		webCompany = (WebView) findViewById(R.id.web_company_desc);
		ivBack.setOnClickListener(this);
		WebSettings webSettings = webCompany.getSettings();
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);// API11,取消android缩放按钮
		// A plain WebViewClient makes followed links load in this WebView instead of being handed
		// to an outside browser.
		webCompany.setWebViewClient(new WebViewClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_company_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webCompany.canGoBack()) {
			webCompany.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
