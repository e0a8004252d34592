/*
 * Shows a web page in a WebView under a title bar whose left button closes the screen and whose
 * right button opens a share menu. The intent's "id" extra is both the URL to load and the shared
 * link, "name" sets the title, and an optional serialized card bean supplies the share content.
 * The share dialog is built on first use and reused, and the back key walks the WebView's history
 * before leaving.
 */
package wst.webview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normelor.base.util.Logger;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.CompanyCardBean;
import com.lorvemex.djs.share.ShareModel;
import com.lorvemex.djs.share.view.ShareMenuDialog;
import com.lorvemex.djs.views.TitleBarView;

public class CardDetailAcitvity extends Activity {
	TitleBarView book_detail;
	WebView book_webview;
	String id;
	String name;
	ShareMenuDialog window;
	String shareName;
	CompanyCardBean bean=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_card_main);
		id = getIntent().getStringExtra("id");
		Logger.e("CardDetailAcitvity", "id==" + id);
		name = getIntent().getStringExtra("name");
		shareName = getIntent().getStringExtra("shareName");
		// May be null, in which case shareDialog falls back to the "shareName" extra and the
		// bundled logo.
		bean=(CompanyCardBean) getIntent().getSerializableExtra("bean");
		initview();
		// Must run after initview, which looks up book_webview from the layout.
		initWebView(id);
	}

	private void initview() {
		book_webview = (WebView) findViewById(R.id.book_webview);
		book_detail = (TitleBarView) findViewById(R.id.book_detail);
		book_detail.getCenterTitle().setText(name);
		book_detail.getRightBtn().setText("分享");
		book_detail.getRightBtn().setVisibility(View.VISIBLE);
		book_detail.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 分享事件
		book_detail.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog();
			}

		});

	}

	private void shareDialog() {
		// The model is filled only once, so a dialog that already exists keeps the title, text and
		// image it was built with.
		if (window == null) {
			ShareModel model = new ShareModel();
			String title, text;
			if (bean != null) {
				title = bean.getName();
				text = bean.getDesc();
				model.setImage(bean.getLogo());
			} else {
				title = "示例学堂课程分享";
				text = shareName;
				model.setBitmap(((BitmapDrawable) getResources().getDrawable(
						R.drawable.logo)).getBitmap());
			}
			model.setTitle(title);
			model.setText(text);
			model.setAppUrl(id);
			window = new ShareMenuDialog(this);
			window.setShareModel(model);
		}
		window.show();
	}

	private void initWebView(String url) {
		WebSettings setting = book_webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		book_webview.setWebViewClient(new WebViewClient());
		book_webview.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while there is page history; otherwise the default handling
		// finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && book_webview.canGoBack()) {
			book_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
