/*
 * Shows one of three pickers (industry, area or registered capital), chosen by the "select_sign"
 * intent extra, and saves the picked value to the server. initView reads uid and token from the
 * "LoginPref" preferences and then builds the matching picker. A pick formats a one-field JSON
 * string and passes it to httpRequest, which posts it to "setvcard.action" on DefaultThreadPool.
 * On success the raw value goes back to the caller under "select_key" with result code 153 and the
 * activity finishes; on error a toast is shown. Closing the sliding layer also finishes the
 * activity.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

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
import com.lorvemex.djs.ui.plaza.PlazaOptionsView;
import com.lorvemex.djs.ui.plaza.PlazaSelectCityAndTradeView;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择编辑界面
 */

public class EditSelecActivity extends BaseCommonAcitivty {

	private View cityView;
	private View moneyView;
	private View industryView;
	private int sign;
	private SlidingLayer mSlidingLayer;
	private PreferenceUtils preferences;
	private String token;
	private String uid;
	private List<RequestParameter> requestparam;
	private AsyncHttpPost httpPost;
	private Toast mToast;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		setuMengEnabled(false);
		super.onCreate(savedInstanceState);
		// This layout must be set first so that findViewById in initView can find the sliding
		// layer; the chosen picker then replaces it as the content view.
		setContentView(R.layout.activity_edit_select);
		initView();
	};

	// 初始化界面
	protected void initView() {
		// A missing extra falls back to 291, which opens the industry picker; any value other than
		// 291, 292 or 304 leaves the base layout with no picker.
		sign = getIntent().getIntExtra("select_sign", 291);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		// Both fall back to empty strings when nothing is stored, and they are sent as they are.
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		mSlidingLayer = (SlidingLayer) findViewById(R.id.sliding_layer);
		mSlidingLayer.setOnInteractListener(onInteractListener);
		if (291 == sign) {
			// 所属行业
			entryIndustry();
		} else if (292 == sign) {
			// 所在地区
			entryArea();
		} else if (304 == sign) {
			// 注册资金
			entryMoney();
		}

	};

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void click(View view) {
	};

	/**
	 * 进入地区选择界面
	 */
	private void entryArea() {
		initCityView();
		setContentView(cityView);
	};

	/**
	 * 进入注册资金选择界面
	 */
	private void entryMoney() {
		initMoneyView();
		setContentView(moneyView);
	};

	/**
	 * 初始化注册资金选择界面
	 */
	private void initMoneyView() {
		PlazaOptionsView moneyTypeView = new PlazaOptionsView(this,
				PlazaOptionsView.MONEY);
		moneyView = moneyTypeView.getView();
		moneyTypeView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String value) {
				// For example, a pick of "500" is sent as {amount:"500"}, while the unformatted
				// "500" is what gets returned to the caller.
				String date = String.format("{amount:\"%s\"}", value);
				httpRequest(date, value);
			}
		});
	};

	/**
	 * 进入行业选择界面
	 */
	private void entryIndustry() {
		initIndustryView();
		setContentView(industryView);
	};

	/**
	 * 初始化行业选择界面
	 */
	private void initIndustryView() {
		PlazaSelectCityAndTradeView tradeTypeView = new PlazaSelectCityAndTradeView(
				this, PlazaSelectCityAndTradeView.TRADE);
		industryView = tradeTypeView.getView();
		// The industry picker takes the same listener type as the options view and uses the key
		// atbusiness.
		tradeTypeView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String value) {
				String date = String.format("{atbusiness:\"%s\"}", value);
				httpRequest(date, value);
			}
		});
	};

	/**
	 * 初始化地区选择界面
	 */
	private void initCityView() {
		PlazaSelectCityAndTradeView cityView = new PlazaSelectCityAndTradeView(
				this, PlazaSelectCityAndTradeView.CITY);
		this.cityView = cityView.getView();
		cityView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String value) {
				String date = String.format("{city:\"%s\"}", value);
				httpRequest(date, value);
			}
		});
	};

	/**
	 * 数据请求
	 */
	private void httpRequest(String date, final String value) {
		// Each pick builds a new parameter list and a new post, replacing the ones held in the
		// fields.
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", date));
		// The shared base parameters from NetTools are appended after the three request-specific
		// fields.
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				this,
				new PersonageRedactParse(),
				NetTools.makeUrl("setvcard.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object data) {
						Dlog.i("info", "EditInputActivity success=="
								+ data.toString());
						Intent intent = new Intent();
						intent.putExtra("select_key", value);
						// 选择结果返回码
						setResult(153, intent);
						finish();
					}

					@Override
					public void onError(Object data) {
						Dlog.i("info", "EditInputActivity error==" + data.toString());
						 showToast("提交失败！");
					}

					@Override
					public void onFail(Exception exception) {
						// A failed request is only logged, so the activity stays open with no
						// message to the user.
						Dlog.i("info",
								"EditInputActivity fail==" + exception.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * 显示吐丝
	 * 
	 * @param msg
	 */
	protected void showToast(final String msg) {
		// new Handler() binds to the looper of the thread that calls showToast, so that thread
		// must have one.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A single Toast is reused, so a new message replaces the text of the current one
				// instead of queuing another toast.
				if (mToast == null) {
					mToast = Toast.makeText(
							MyApplication.getInstance(),
							msg, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(msg);
				}
				mToast.show();
			}
		});
	};

	/**
	 * 完成编辑编辑交互动画监听
	 */
	private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {
		@Override
		public void onOpen() {
		}

		@Override
		public void onOpened() {
		}

		@Override
		public void onClose() {
			// Both close callbacks finish the activity; onClosed also removes the layer's child
			// views first.
			finish();
		}

		@Override
		public void onClosed() {
			mSlidingLayer.removeAllViews();
			finish();
		}
	};

}
