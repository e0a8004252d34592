/*
 * Edits one text field of the user's profile, sends it to "setvcard.action" and returns the new
 * value to the caller. The launching Intent supplies a flag, a title and the current text.
 * getParam reads these along with the stored uid and token, and initWidget turns the flag into the
 * JSON key. The title bar's right button wraps the trimmed text as a one-entry JSON string, and
 * httpRequest posts it on DefaultThreadPool. On success the value goes back with result code 153;
 * errors show a toast and keep the screen open.
 */
package com.lorvemex.djs.ui.mein;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.PersonageRedactParse;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改昵称、职业等界面
 * 
 */
public class EditInputActivity extends BaseCommonAcitivty {

	private EditText etValue;
	private TitleBarView titleBarView;
	/** 传递参数的标识 */
	private int sign;
	/** 标题 */
	private String title;
	/** 编辑框初始化内容 */
	private String currentValue;
	private Handler handler;
	private Toast mToast;
	private PreferenceUtils preferences;
	private String uid;
	private String token;
	private List<RequestParameter> requestparam;
	private AsyncHttpPost httpPost;
	/** 值的key */
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setuMengEnabled(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_input);
		handler = new Handler();
		// getParam must come first: initView fills the box from currentValue, and initWidget needs
		// sign and title. initWidget also runs after initTitleView, so its title replaces the
		// empty one set there.
		getParam();
		initTitleView();
		initView();
		initWidget();
	}

	@Override
	protected void initView() {
		etValue = (EditText) findViewById(R.id.et_edit_input_value);
		etValue.setText(currentValue);
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(0, 0, 0);
		titleBarView.setBtnRightText("提交");
		titleBarView.setTitleText("");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = etValue.getText().toString().trim();
				if (TextUtils.isEmpty(value)) {
					ToastUtil.toastL(getApplicationContext(), "昵称不能为空");
				} else {
					// 值按 JSON 字符串转义
					String data = String.format("{%s:%s}", key, JSONObject.quote(value));
					// The trimmed text is also passed on its own, so the value sent back to the
					// caller is the plain text, not the JSON.
					httpRequest(data, value);
				}

			}
		});
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private void initWidget() {
		titleBarView.setTitleText(String.format("编辑%s", title));
		// Flags 293, 294 and 295 select the keys name, position and companyaddress; any other flag
		// leaves key null and the input type unchanged.
		if (sign == 293) {
			etValue.setInputType(InputType.TYPE_CLASS_TEXT);
			key = "name";
		} else if (sign == 294) {
			etValue.setInputType(InputType.TYPE_CLASS_TEXT);
			key = "position";
		} else if (sign == 295) {
			etValue.setInputType(InputType.TYPE_CLASS_TEXT);
			key = "companyaddress";
		}
	}

	private void getParam() {
		sign = getIntent().getIntExtra("input_flag", 0);
		title = getIntent().getStringExtra("input_title");
		currentValue = getIntent().getStringExtra("input_content");
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
	}

	/**
	 * Shows the progress dialog, adds uid, token and data ahead of NetTools' base parameters, and
	 * parses the reply with PersonageRedactParse; each of the three callbacks dismisses the
	 * dialog.
	 */
	private void httpRequest(String value, final String cache) {
		startProgressDialog();
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", value));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new PersonageRedactParse(), NetTools.makeUrl("setvcard.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object obj) {
						dismissProgressDialog();
						Dlog.i("info", "EditInputActivity success==" + obj.toString());
						Intent intent = getIntent();
						intent.putExtra("input_content", cache);
						// The caller receives the new text under "input_content", the same key it
						// used to pass in the old text, with result code 153.
						setResult(153, intent);
						finish();
					}

					@Override
					public void onError(Object obj) {
						Dlog.i("info", "EditInputActivity error==" + obj.toString());
						showToast("提交失败："+obj.toString());
						dismissProgressDialog();
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "EditInputActivity fail==" + e.toString());
						showToast("提交失败："+e.getMessage());
						dismissProgressDialog();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * Posts to the handler created in onCreate, so the toast is shown on the main thread even when
	 * request callbacks call this. A single Toast is reused, so a new message replaces the text
	 * shown instead of queuing another toast.
	 */
	@Override
	protected void showToast(final String content) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance(),
							content, Toast.LENGTH_LONG);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});

	}

	/**
	 * Builds a dialog from dialog_loading_wait with its image already animating. Only the inner
	 * layout_dialog view becomes the content, stretched to fill the dialog; touches outside are
	 * ignored, but the back key cancels it.
	 */
	public Dialog createLoadingDialog(Context context) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_loading_wait, null);// 得到加载view
		LinearLayout layoutDialog = (LinearLayout) v
				.findViewById(R.id.layout_dialog);// 加载布局
		ImageView img = (ImageView) v.findViewById(R.id.iv_dialog_loading);

		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_dialog_animation);
		// 使用ImageView显示动画
		img.startAnimation(animation);
		// 再添加一个loading_dialog style
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_wait);// 创建自定义样式dialog
		
		loadingDialog.setCanceledOnTouchOutside(false);//不点外部取消
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setContentView(layoutDialog, new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}
}
