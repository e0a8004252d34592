/*
 * Lists the coupons a user can claim, page by page, and claims one when its row is tapped.
 * setRefreshing in initView fires the refresh listener, which loads the first page. Pull-down
 * reloads page 1 and pull-up loads the next page, and both feed the coupon list that the adapter
 * shares. A tap checks the coupon's counts and claimed flag before posting "receivecoupon.action".
 * A successful claim starts a new refresh so that counts and flags are fetched again.
 */
package com.lorvemex.djs.ui.mein;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.mine.GetCouponListAdapter;
import com.lorvemex.djs.bean.order.Coupon;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取优惠券界面
 */

public class GetCouponActivity extends BaseCommonAcitivty {

	private TextView emptyText;
	// 优惠券列表
	private PullToRefreshListView listView;
	private ArrayList<Coupon> list;
	private GetCouponListAdapter adapter;
	// 下拉、滑动加载更多_页码
	private int pageNo = 1;
	// 滑动时暂停图片加载
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotions);
		initTitleView();
		initView();
	}

	@Override
	protected void initView() {
		emptyText = (TextView) findViewById(R.id.emptyText);
		emptyText.setText("暂无优惠券可领");
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		list = new ArrayList<Coupon>();
		adapter = new GetCouponListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		// BOTH enables both pull directions, which map to the two callbacks of refreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnScrollListener(pauseOnScrollListener);
		listView.getRefreshableView().setFooterDividersEnabled(true);
		// Calling setRefreshing shows the indicator and fires the listener, which is what triggers
		// the first load.
		listView.setRefreshing();
		listView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setCommonTitle(0, 0, 8);
		titleBar.getCenterTitle().setText("领取优惠券");
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void click(View view) {
	}

	/**
	 * 优惠券列表刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			pageNo = 1;
			initListView(pageNo);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// For example, after page 1 has loaded, one pull-up requests page 2.
			pageNo++;
			initListView(pageNo);
		}
	};

	/**
	 * 初始化优惠券列表
	 * @param pagento 页码
	 */
	private void initListView(final int pagento) {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		// uid and token come from the app's preference map, device, time and sign from
		// NetTools.getmap, and page from the argument.
		params.put("uid", MyApplication.getInstance().getPerferceMap()
				.get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		params.put("page", String.valueOf(pagento));

		HttpRestClient.getHttpHuaShangha(this, "couponlist.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.i(response.toString());
						if (null != response) {
							try {
								if (!TextUtils.isEmpty(response
										.getString("data"))) {
								ArrayList<Coupon> glist = (ArrayList<Coupon>) JSON.parseArray(response.getString("data"), Coupon.class);
								// A non-empty page returns early, so the code after the try runs
								// only when data is missing or empty, the array is empty, or
								// parsing threw.
								if (glist != null && glist.size() > 0) {
									emptyText.setVisibility(View.GONE);

									// A non-empty first page replaces the old items; an empty one
									// clears them below.
									if (pagento == 1) {
										list.clear();
									}

									list.addAll(glist);
									adapter.notifyDataSetChanged();
									return;
								} else {
									// This toast appears for an empty array on any page, including
									// page 1.
									ToastUtil.toasts(getApplicationContext(),
										"没有更多数据");
								}
								}
							} catch (JSONException e) {
								if (e != null) {
									e.printStackTrace();
								}
							} catch (com.alibaba.fastjson.JSONException e) {
								e.printStackTrace();
							}
						}

						// Only on page 1 do the list get cleared and the empty text get shown; a
						// failed later page keeps the items already loaded.
						if (pagento == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
							emptyText.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success and after failure, so the refresh indicator always
						// stops.
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtil.toasts(getApplicationContext(), "获取数据失败");
					}
				});
	}

	/**
	 * listView条目点击监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The clicked position is shifted down by one before indexing the list, to match the
			// row that the refreshable list view places ahead of the items.
			Coupon coupon = list.get(position - 1);
			// Checks run in order: a coupon with count 50 and totalcount 50 reports "sold out"
			// even if ishad is also 1.
			if (coupon.getCount() >= coupon.getTotalcount()) {
				// 数量满了
				ToastUtil.toasts(getApplicationContext(), "此优惠券已领取完");
			} else if (coupon.getIshad() == 1) {
				// 已经领取过了
				ToastUtil.toasts(getApplicationContext(), "你已领取过此优惠券");
			} else {
				getCoupon(coupon.getActid());
			}
		}
	};

	/**
	 * 领取优惠券
	 */
	private void getCoupon(String string) {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getPerferceMap()
				.get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		params.put("actid", string);

		HttpRestClient.getHttpHuaShangha(this, "receivecoupon.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.i(response.toString());
						try {
							// getJSONObject throws when "data" is missing or is not an object, and
							// that leads to the failure toast.
							JSONObject jsonObject = response
									.getJSONObject("data");
							if (jsonObject != null) {
								if (jsonObject.getInt("success") == 1) {
									ToastUtil.toasts(getApplicationContext(),
											"领取成功");
									// Reloads the list so the claimed coupon shows its updated
									// count and flag.
									listView.setRefreshing();
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached when success is not 1 or when parsing threw.
						ToastUtil.toasts(getApplicationContext(), "领取失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtil.toasts(getApplicationContext(), "领取失败");
					}
				});
	}

}
