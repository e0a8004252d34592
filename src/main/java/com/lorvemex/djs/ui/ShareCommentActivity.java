/*
 * Screen for writing a comment on a shared post, passed in as the serializable "share" extra. The
 * header's right button checks that the text is not empty, then commentRequest posts it to
 * "plazacomment.action". The request carries the uid and token from the app preference map and
 * device, time and sign from NetTools. On success a toast shows and the screen closes; on failure
 * it stays open with the text kept.
 */
package com.lorvemex.djs.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.ShareListBean;
import com.lorvemex.djs.views.TitleBarView;

import java.util.Map;

import org.json.JSONObject;

public class ShareCommentActivity extends Activity {

	private TitleBarView mHeader;
	private EditText textSite;
	ShareListBean share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_comment);
		// Must be present: commentRequest reads share.getId() without a null check.
		share = (ShareListBean) getIntent().getSerializableExtra("share");
		initview();
	}

	private void initview() {
		textSite = (EditText) findViewById(R.id.site_edit_site);
		mHeader = (TitleBarView) findViewById(R.id.comment_header);
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("评论");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String con = textSite.getText().toString();
				// The text is not trimmed, so spaces alone pass this check and get sent.
				if (!con.isEmpty()) {
					commentRequest(con);
				} else {
					Toast.makeText(ShareCommentActivity.this, "请输入评论",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareCommentActivity.this.finish();
			}
		});
		mHeader.getCenterTitle().setText("写评论");
	}

	private void commentRequest(String content) {
		RequestParams requestParams = new RequestParams();
		// Supplies the "device", "time" and "sign" values copied into the request below.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap()
				.get("uid"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		requestParams.put("content", content);
		requestParams.put("pid", share.getId());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		// Success shows a toast and closes the screen. Failure only shows a toast, so the user can
		// retry with the same text.
		HttpRestClient.postHttpHuaShangha(this, "plazacomment.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Toast.makeText(ShareCommentActivity.this, "评论成功",
								Toast.LENGTH_SHORT).show();
						ShareCommentActivity.this.finish();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						Toast.makeText(ShareCommentActivity.this, "评论失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
