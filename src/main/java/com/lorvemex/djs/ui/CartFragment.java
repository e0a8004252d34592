/*
 * Shows the logged-in user's cart in a pull-to-refresh list and keeps the checkout bar in step
 * with which goods are ticked. On each resume, checkLogin either starts a throttled refresh or
 * shows the empty panel with a login button. A refresh posts to shppgcargdslist.action and, on
 * success, replaces datas, builds a new CartAdapter and runs the change listener. The adapter
 * reports tick and list changes back through onCartNumChangeListener, which recomputes the checked
 * list, the total price, the select-all box and the checkout button state. The checkout button
 * passes the checked goods to ConfirmOrderActivity.
 */
package com.lorvemex.djs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CartAdapter;
import com.lorvemex.djs.bean.ErrorBean;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.order.ConfirmOrderActivity;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartFragment extends BaseXMPPFragment {
	public static final int LOGINCODE = 9;
	/**
	 * Action string added to the IntentFilter built in onCreate.
	 */
	public static final String NOTIFYCART = "COM.ZMZ.NOTIFYCART";
	/**
	 * Created in setupView and nulled by release; onLoad checks it, so no refresh-complete step is
	 * posted after the fragment is destroyed.
	 */
	private Handler _handler;
	/**
	 * Last cart list parsed from the server; the adapter is built on this same list, and
	 * checkChange compares its size with the checked count.
	 */
	private ArrayList<Goods> datas;
	private PullToRefreshListView mListView;
	TextView totalPrice;
	private TextView btnCloseAccount;
	private LinearLayout btnLayout;
	TextView to_login_btn;
	TextView tv_cart_info_hint;
	View bottomLayout;
	/**
	 * Rebuilt from scratch on every checkChange and null until the first one runs; read by
	 * calculateGoodsTotalNum and the checkout click.
	 */
	private ArrayList<Goods> checked;
	private float checkedTotalPrice;
	private int checkedTotalNum;
	CheckBox checkboxCart;
	/**
	 * True only when every loaded good is ticked; the select-all listener reads it to tell a
	 * user's uncheck apart from the programmatic one made in checkChange.
	 */
	private boolean isAllCheck;
	View view;
	CartAdapter mAdapter;
	private Gson gson=new Gson();

	public void onResume() {
		super.onResume();
		
		// Each return to the fragment either reloads the cart, throttled, or shows the login
		// prompt.
		checkLogin();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}

	@Override
	protected void release() {
		if (_handler != null) {
			// Drops any pending onLoad runnable so it cannot touch the list after destroy.
			_handler.removeCallbacksAndMessages(null);
		}
		_handler = null;
		System.gc();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The view is inflated once in onCreate and reused, so it is detached from any earlier
		// parent first; a view can have only one parent, and adding it again would throw.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null){
			parent.removeAllViewsInLayout();
		 }
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here rather than in onCreateView keeps one view, and its list state, for the
		// whole life of the fragment.
		view=getActivity().getLayoutInflater().inflate(R.layout.fra_cart,null);
		setupView(view);
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIFYCART);
	}

	private void setupView(View view) {
		TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.header);
		titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
		titleBarView.getCenterTitle().setText("购爱篮");
		btnLayout = (LinearLayout) view.findViewById(R.id.surebtn);
		btnLayout.setOnClickListener(this);
		_handler = new Handler();
		checkboxCart = (CheckBox) view.findViewById(R.id.all_chexbox);
		totalPrice = (TextView) view.findViewById(R.id.goods_count_tv);
		btnCloseAccount = (TextView) view.findViewById(R.id.all_goods_num_tv);
		tv_cart_info_hint = (TextView) view.findViewById(R.id.tv_cart_info_hint);
		to_login_btn = (TextView) view.findViewById(R.id.to_login_btn);
		to_login_btn.setOnClickListener(this);
		bottomLayout = view.findViewById(R.id.bottom_layout);
		mListView = (PullToRefreshListView) view.findViewById(R.id.xListView);
		mListView.setOnRefreshListener(refreshListener);
		// Only pull-down is enabled; the cart arrives in a single request, so there is no paging.
		mListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnScrollListener(pauseOnScrollListener);
		mListView.getRefreshableView().setFooterDividersEnabled(true);
		checkboxCart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (mAdapter == null) {
					return;
				}
				// Ticking the box checks every item.
				if (isChecked) {
					mAdapter.checkAll(isChecked);
				} else {
					// Unticking clears every item only when all were ticked. When checkChange
					// unticks the box because one item was cleared, isAllCheck is already false
					// and this returns. Example: 3 goods all ticked, the user clears one,
					// checkChange sets isAllCheck to false and then calls setChecked(false), and
					// the other two stay ticked.
					if (isAllCheck && !isChecked) {
						mAdapter.checkAll(isChecked);
					} else {
						return;
					}
				}
			}
		});
	}

	private void checkLogin() {
		if (MyApplication.getInstance().isLogined()) {
			long now = System.currentTimeMillis();
			// Refreshes at most once per 5000 ms, and previousTime starts at 0, so the first
			// resume always loads. Example: resumes at t and at t+3000 ms load once, and a resume
			// at t+6000 ms loads again.
			if (now - previousTime > 5000) {
				previousTime = now;
				// setRefreshing shows the indicator and fires onPullDownToRefresh, which calls
				// getDataFrom.
				mListView.setRefreshing();
			}
		} else {
			// Logged out: hide the list and show the empty panel with the login button.
			view.findViewById(R.id.datas_layout).setVisibility(View.GONE);
			view.findViewById(R.id.ll_cart_null).setVisibility(View.VISIBLE);
			to_login_btn.setVisibility(View.VISIBLE);
			tv_cart_info_hint.setText("您还未登录哦");
		}
	}

	private long previousTime;

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getDataFrom();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	private void onLoad() {
		// Skipped once release has nulled the handler.
		if (_handler != null) {
			_handler.post(new Runnable() {

				@Override
				public void run() {
					// Runs through the handler created on the main thread in setupView.
					mListView.onRefreshComplete();
					if (datas != null && datas.isEmpty()
							&& getActivity() != null) {
					}
				}
			});
		}
	}

	private void getDataFrom() {
		RequestParams requestParams = new RequestParams();

		// Supplies the device, time and sign values sent with the request.
		Map<String, String> map_all = NetTools.getmap(getActivity());

		// Needs a logged-in user; checkLogin starts a refresh only when isLogined is true.
		requestParams.put("uid", MyApplication.getInstance().getUserBean()
				.getUid());

		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.postHttpHuaShangha(getActivity(),"shppgcargdslist.action", requestParams, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								Log.e("response",response.toString());
								String result=response.optString("result");
								// A result of "1" means success; any other value takes the error
								// branch.
								if("1".equals(result)){
									JSONArray data=response.optJSONArray("data");
								Log.e("data","------"+ data.toString());

								// Replaces datas with a new list rather than merging into the old
								// one.
								datas = gson.fromJson(data.toString(),
										new TypeToken<List<Goods>>() {

										}.getType());

								if (datas.size() > 0) {
									view.findViewById(R.id.datas_layout)
											.setVisibility(View.VISIBLE);
									view.findViewById(R.id.ll_cart_null)
											.setVisibility(View.GONE);
									// A new adapter is built on every successful load, so the
									// ticks come from the server data.
									mAdapter = new CartAdapter(getActivity(), datas, onCartNumChangeListener);
									mListView.setAdapter(mAdapter);
									// Runs the totals once, so the price, the select-all box and
									// the checkout button match the loaded ticks before any user
									// change.
									onCartNumChangeListener.checkChange(datas);
									bottomLayout.setVisibility(View.VISIBLE);
								} else {
									view.findViewById(R.id.datas_layout)
											.setVisibility(View.GONE);
									view.findViewById(R.id.ll_cart_null)
											.setVisibility(View.VISIBLE);
									tv_cart_info_hint.setText("购爱车瘪瘪的T-T");
									to_login_btn.setVisibility(View.GONE);
									bottomLayout.setVisibility(View.GONE);
								}
								}else{
									// Shows the server's error message when an error object is
									// present, otherwise a generic server-error toast.
									JSONObject object=response.optJSONObject("error");
									if(object!=null){
										ErrorBean errorBean=  gson.fromJson(response.optJSONObject("error").toString(),ErrorBean.class);
										if(errorBean!=null){
											ToastUtil.toasts(getActivity(),errorBean.getMsg());
										}
									}else {
										showToast("服务器内部错误，请联系我们技术人员");
									}
								}
								// Completes the refresh indicator after both the success and the
								// error branch.
								onLoad();
							}

						@Override
              public void onFailure(Throwable e, JSONObject errorResponse) {
                  super.onFailure(e, errorResponse);
                  // Checked because the response can arrive after the fragment has detached.
                  if (getActivity() != null) {
                      Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                  }
                  onLoad();
              }
          });
	}

	/**
	 * 当购物列表为空时调用
	 */
	public void cartNotGoodsStatus() {
		// Switches to the empty panel without the login button, then resets the count to (0)
		// through calculateGoodsTotalNum(null).
		view.findViewById(R.id.datas_layout)
				.setVisibility(View.GONE);
		view.findViewById(R.id.ll_cart_null)
				.setVisibility(View.VISIBLE);
		tv_cart_info_hint.setText("购爱车瘪瘪的T-T");

		to_login_btn.setVisibility(View.GONE);

		calculateGoodsTotalNum(null);
	}

	/**
	 * 计算选购的商品的数量
	 *
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void calculateGoodsTotalNum(List<Goods> list) {

		// Shows the size of the given list in brackets: a list of 2 goods shows "(2)" and null
		// shows "(0)". Callers pass either the checked list or the full list.
		int sum = 0;
		if (null != list) {
			sum = list.size();
		}
		btnCloseAccount.setText("(" + sum + ")");
		// The button state depends on whether checked is empty, not on the list passed in, so it
		// relies on checked having been set by checkChange.
		if (0 == checked.size()) {
			// setBackground exists from API 16 on; older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				btnLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_cart_no_click));
			} else {
				btnLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_cart_no_click));
			}

			// With the listener removed, the greyed button ignores taps.
			btnLayout.setOnClickListener(null);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				btnLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_goods_detail_add_to_carts_bg));
			} else {
				btnLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.selector_goods_detail_add_to_carts_bg));
			}

			btnLayout.setOnClickListener(this);
		}
	}

	private CartAdapter.ChangeListener onCartNumChangeListener = new CartAdapter.ChangeListener() {
		@Override
		public void checkChange(List<Goods> checkedList) {
			// Recomputes from the full list each time instead of adjusting running totals.
			checked = new ArrayList<Goods>();
			checkedTotalPrice = 0;
			checkedTotalNum = 0;
			for (Goods goods : checkedList) {
				if (goods.isChecked()) {
					checked.add(goods);
					// Prices are strings, and goods with a null price add to the count but not to
					// the total. Example: ticked goods at "2.5" with count 2 and at "10" with
					// count 1 give checkedTotalPrice 15.0 and checkedTotalNum 3.
					if (goods.getPrice() != null) {
						checkedTotalPrice = checkedTotalPrice
								+ Float.valueOf(goods.getPrice())
								* goods.getCount();
					}
					checkedTotalNum = checkedTotalNum + goods.getCount();
				}
			}
			// Compares with datas, so the list passed in is expected to be that same list.
			if (checked.size() == datas.size()) {
				isAllCheck = true;
			} else {
				isAllCheck = false;
			}
			checkboxCart.setChecked(isAllCheck);
			totalPrice.setText(String.valueOf(Utils.switch2Double(checkedTotalPrice)));
			// The bracketed count shows how many distinct goods are ticked, not checkedTotalNum.
			calculateGoodsTotalNum(checked);

		}

		@Override
		public void datasChange(List<Goods> datas) {
			// 重新计算数据
			calculateGoodsTotalNum(datas);
			// An emptied list switches to the empty panel; otherwise the count shows the full list
			// size.
			if (datas.isEmpty()) {
				cartNotGoodsStatus();
			} else {
				btnCloseAccount.setText("(" + datas.size() + ")");
			}
		}
	};

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.surebtn: {
			if (getActivity() != null) {
				// Starts checkout only when at least one good is ticked.
				if (checked != null && checked.size() > 0) {
					ConfirmOrderActivity.startConfirmOrderActivity(getActivity(), checked);
				}
			}
			break;
		}
		case R.id.to_login_btn: {
			// Opens ActLogin; when the user comes back, onResume runs checkLogin again and loads
			// the cart.
			Intent intent=new Intent(getActivity(), ActLogin.class);
			getActivity().startActivity(intent);
			break;
		}
		
		}
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}
}
