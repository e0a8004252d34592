/*
 * Feedback screen: the back image closes it, and the submit text reads the edit field into content
 * and POSTs it to suggest.action with the shared uid, token, device, time and sign parameters. A
 * reply with result 1 shows a success toast and finishes the activity; any other reply shows a
 * failure toast and keeps the page open.
 */
package com.lorvemex.djs.ui.mein.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;

import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class SuggestActivity extends BaseCommonAcitivty {

	private String content;
	private ImageView ivBack;
	private TextView tvSubmit;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initView();
	}

	@Override
	protected void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_suggest_back);
		tvSubmit = (TextView) findViewById(R.id.tv_suggest_submit);
		etContent = (EditText) findViewById(R.id.et_suggest_content);

		ivBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.iv_suggest_back:
			this.finish();
			break;
		case R.id.tv_suggest_submit:
			// Whatever the field holds, empty text included, is sent, and each tap issues a new
			// request.
			content = etContent.getText().toString();
			httpRequest();
			break;
		}
	}

	/**
	 * 提交意见
	 */
	private void httpRequest() {

		RequestParams requestParams = new RequestParams();

		Map<String,String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams
				.put("time", map_all.get("time"));
		requestParams.put("content", content);
		requestParams.put("sign",
				map_all.get("sign"));

		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));

		HttpRestClient.postHttpHuaShangha(SuggestActivity.this,
				"suggest.action", requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// Only a reply whose result is 1 counts as submitted and closes the page.
						super.onSuccess(response);

						// optInt yields 0 when result is missing or not numeric, so such replies
						// take the failure branch.
						if (response.optInt("result") == 1) {
							Toast.makeText(SuggestActivity.this, "提交成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(SuggestActivity.this, "提交失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(SuggestActivity.this, content,
								Toast.LENGTH_SHORT).show();
					}

				});

	}

}
