/*
 * Registers the current user through angelregist.action using a phone number, a verification code
 * sent to that phone, and a registration code. Tapping the code button locks it, starts a 50-step
 * countdown on its own HandlerThread, and sends an AsyncHttpPost for the code on
 * DefaultThreadPool. The countdown posts messages to a handler bound to the main thread, which
 * rewrites the button text and finally re-enables the button. Submitting builds a signed parameter
 * set and, when the server reports success, marks the shared user bean with setIsangel(1) and
 * opens RecruitActivity. onCreate must call initTitleView and initView before any click, because
 * the click handlers use the views those methods look up.
 */
package com.lorvemex.djs.ui.mein;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.HuoQuYanZhengMaParse;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.PhoneRoMailVerify;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class RegisterAngelActivity extends BaseCommonAcitivty implements
		View.OnClickListener {
	private TitleBarView titleBarView;
	private Button butVerification, butPresent;
	private EditText textPhone, textVerification, registerCode;
	private AsyncHttpPost httpPost;
	/**
	 * Rebuilt on every code request from the phone number plus the base parameters supplied by
	 * NetTools.
	 */
	private List<RequestParameter> requestparam;
	/**
	 * Set to the value returned by HuoQuYanZhengMaParse when the code request succeeds.
	 */
	private String Verification;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_register_angel);
		initTitleView();
		initView();
	}

	@Override
	protected void initView() {
		textPhone = (EditText) findViewById(R.id.edit_chongzhimima_shoujihaoma);

		// A stored login name is used only if it passes the mobile-number check; the field is then
		// locked, so the code request and the registration both use that number.
		String username = PreferenceUtils.getInstance(this).getString(
				"Login_uname", "");
		if (!TextUtils.isEmpty(username)
				&& PhoneRoMailVerify.isMobileNum(username)) {
			textPhone.setText(username);
			textPhone.setEnabled(false);
		}

		// Replaces the default key handling so only the ten digits can be typed, while the
		// keyboard is still told to show a phone layout.
		textPhone.setKeyListener(new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				return new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9' };
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		textVerification = (EditText) findViewById(R.id.edit_chongzhimima_yanzhengma);
		registerCode = (EditText) findViewById(R.id.edit_chongzhimima_zhucema);
		butVerification = (Button) findViewById(R.id.but_chongzhimima_huoqiyanzhengma);
		butVerification.setOnClickListener(this);
		butPresent = (Button) findViewById(R.id.but_chongzhimima_tijiao);
		butPresent.setOnClickListener(this);

	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitleText("成为健康天使");
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterAngelActivity.this.finish();
			}
		});

	}

	@Override
	protected void click(View view) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_chongzhimima_huoqiyanzhengma:
			// Two checks, each with its own toast: isMobileNum first, then an exact length of 11.
			// The button is locked and the request sent only when both pass.
			if (PhoneRoMailVerify.isMobileNum(textPhone.getText().toString())) {
				if (textPhone.getText().length() == 11) {
					// The button stays disabled until the countdown's what-2 message re-enables
					// it, so a second request cannot start while a countdown is running.
					butVerification.setEnabled(false);
					butVerification.setClickable(false);
					// Each tap starts a new HandlerThread, quit when its countdown ends, because the
					// countdown sleeps and must not block the UI thread.
					HandlerThread thread = new HandlerThread("MyHandlerThread");
					thread.start();
					// mHandler keeps only the handler of the latest countdown thread; onDestroy
					// uses it to quit that thread's looper.
					mHandler = new Handler(thread.getLooper());
					mHandler.post(mRunnable);
					requestparam = new ArrayList<RequestParameter>();
					requestparam.add(new RequestParameter("phone", textPhone
							.getText().toString()));
					requestparam.addAll(NetTools
							.getRequestBaseParams(RegisterAngelActivity.this));
					httpPost = new AsyncHttpPost(
							ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
							RegisterAngelActivity.this,
							new HuoQuYanZhengMaParse(),
							NetTools.makeUrl("angelverifycode.action"),
							requestparam, new RequestResultCallback() {

								@Override
								public void onSuccess(Object data) {
									Verification = (String) data;
									System.out.println("zz" + Verification);
								}

								@Override
								public void onError(Object data) {
								}

								@Override
								public void onFail(Exception e) {
								}
							});

					DefaultThreadPool.getInstance().execute(httpPost);
					// The request is also recorded in the inherited requestList after it is handed
					// to the pool.
					requestList.add(httpPost);
				} else {
					ToastUtil.toasts(getApplicationContext(), "您输入的手机号码长度有误请重新输入！");
				}
			} else {
				ToastUtil.toasts(getApplicationContext(), "您输入的手机号码有误请重新输入！");
			}
			break;
		case R.id.but_chongzhimima_tijiao:
			// Only emptiness is checked here; the fields' contents are not checked for format
			// before sending.
			if (!textPhone.getText().toString().isEmpty()
					&& !textVerification.getText().toString().isEmpty()
					&& !registerCode.getText().toString().isEmpty()) {
				registerRequest();
			} else {
				Toast.makeText(getApplicationContext(), "请填写正确的完整信息", 1).show();
			}
			break;
		default:
			break;
		}
	}

	private void registerRequest() {

		RequestParams requestParams = new RequestParams();
		// device, time and sign are all read from this one map, so the three values come from a
		// single NetTools call.
		Map<String, String> map_all = NetTools.getmap(this);

		requestParams.put("uid", MyApplication.getInstance().getUserBean()
				.getUid());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));

		requestParams.put("verifycode", textVerification.getText().toString());
		requestParams.put("registcode", registerCode.getText().toString()
				.trim());
		requestParams.put("phone", textPhone.getText().toString().trim());

		HttpRestClient.postHttpHuaShangha(this, "angelregist.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						Logger.d(TAG, "angelregist:" + jsonObject.toString());
						try {

							// A result of 0 means the reply carries an error object with msg; any
							// other value means a data object whose success field must equal 1.
							// For example, {result:1, data:{success:1}} shows a toast, sets the
							// flag, opens RecruitActivity and finishes, while success 0 shows the
							// failure toast. A missing key throws JSONException, which the catch
							// below turns into the same failure toast.
							if (0 == jsonObject.getInt("result")) {

								jsonObject = jsonObject.getJSONObject("error");
								ToastUtil.toastL(getApplicationContext(),
										jsonObject.getString("msg"));
							} else {
								jsonObject = jsonObject.getJSONObject("data");
								int res = 0;
								if (jsonObject != null
										&& (res = jsonObject.getInt("success")) == 1) {

									ToastUtil.toastL(getApplicationContext(),
											"注册成功");
									// Marks the in-memory user bean, so later reads of it see the
									// new value without a reload.
									MyApplication.getInstance().getUserBean()
											.setIsangel(1);
									startActivity(new Intent(
											RegisterAngelActivity.this,
											RecruitActivity.class));
									RegisterAngelActivity.this.finish();
								} else {
									ToastUtil.toastL(getApplicationContext(),
											"注册失败");
								}

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							ToastUtil.toastL(getApplicationContext(), "注册失败");
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}
				});

	}

	private Handler mHandler;

	@Override
	public void onDestroy() {
		release();
		// mHandler is null if no code was ever requested. removeCallbacks drops a run that is
		// still queued, and quit ends the latest countdown thread's looper.
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.getLooper().quit();
		}
		super.onDestroy();

	}

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so handleMessage runs there and may update the button. what 1 carries the remaining count
	 * under the key ID; what 2 restores the label and re-enables the button.
	 */
	Handler handler = new Handler() {
		int i = 0;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				int id = msg.getData().getInt("ID");
				butVerification.setText(Integer.toString(id));
			} else if (msg.what == 2) {
				butVerification.setText("获取验证码");
				butVerification.setEnabled(true);
				butVerification.setClickable(true);

			}
		};
	};
	// 验证码倒计时，每秒通知 handler 更新按钮文字
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Trace: i starts at 50 and --i sends 49 first. After the message carrying 0 and one
			// more one-second sleep, the loop ends with i at 0, so the what-2 reset arrives about
			// 50 seconds after the tap.
			int i = 50;
			if (i == 50) {
				butVerification.setClickable(false);
				while (i > 0) {
					try {
						Message msg = new Message();
						msg.what = 1;
						Bundle b = new Bundle();
						b.putInt("ID", --i);
						msg.setData(b);
						handler.sendMessage(msg);
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("thread error...");
					}
				}

			}
			if (i == 0) {
				handler.sendEmptyMessage(2);
			}
			// Quits the looper of the thread running this code, so the HandlerThread exits after
			// the countdown. The runnable must therefore run on a looper thread, which it does
			// when it is posted through mHandler.
			Looper.myLooper().quit();
		}

	};

}
