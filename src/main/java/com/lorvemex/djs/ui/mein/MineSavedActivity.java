/*
 * Shows the user's saved items in a pull-to-refresh grid loaded from "colllist.action", and lets
 * the user switch into an edit mode to select items and delete them through "colldel.action".
 * goodsCollects is the list shared with MineSaveGridAdapter: loadData fills it, and deleteSaved
 * reads it by the positions the adapter marks as selected. The adapter's canCheck flag holds the
 * edit mode; the title's right button toggles it, and the bottom bar with the select-all checkbox
 * and delete text is visible only in that mode. A successful delete leaves edit mode and triggers
 * a pull-down refresh that reloads page 1.
 */
package com.lorvemex.djs.ui.mein;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.mine.MineSaveGridAdapter;
import com.lorvemex.djs.bean.goods.GoodsCollect;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的______我的收藏
 */
public class MineSavedActivity extends BaseCommonAcitivty {

	private TitleBarView titleBarView; // 自定义标题栏
	private PullToRefreshGridView gridView;
	private MineSaveGridAdapter adapter;
	/**
	 * Backing list shared with the adapter; loadData fills it and deleteSaved maps selected grid
	 * positions back to it by index.
	 */
	private ArrayList<GoodsCollect> goodsCollects = new ArrayList<GoodsCollect>();

	private RelativeLayout bottomLayout;
	private CheckBox checkBox;
	private TextView deleteText;

	/**
	 * Page sent as the page parameter; pull-down resets it to 1, and a value of 1 makes loadData
	 * replace the list instead of appending to it.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_mine_saved);
		initTitleView();
		initView();
		loadData();
	}

	@Override
	protected void initView() {
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		deleteText = (TextView) findViewById(R.id.deleteText);

		// A ColorDrawable of color 0 is fully transparent, so grid taps show no selector
		// highlight.
		gridView.getRefreshableView().setSelector(new ColorDrawable(0));
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new MineSaveGridAdapter(MineSavedActivity.this, goodsCollects);
		gridView.setAdapter(adapter);

		gridView.setOnRefreshListener(onRefreshListener);
		deleteText.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.setTitleText("我的收藏");
		titleBarView.setBtnRightText("编辑");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCanCheck gives the current mode, which editable then flips.
				editable(adapter.isCanCheck());
			}
		});
	}

	/**
	 * 是否可以编辑
	 */
	private void editable(boolean b) {
		// b is the mode before the call: true leaves edit mode and hides the delete bar, false
		// enters it and shows the bar; notifyDataSetChanged lets the adapter redraw its items for
		// the new mode.
		if (b) {
			adapter.setCanCheck(false);
			bottomLayout.setVisibility(View.GONE);
			titleBarView.setBtnRightText("编辑");
		} else {
			adapter.setCanCheck(true);
			bottomLayout.setVisibility(View.VISIBLE);
			titleBarView.setBtnRightText("取消");
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.deleteText:
			deleteSaved();
			break;

		default:
			break;
		}
	}

	// 选择框事件
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Select-all checkbox: checking or unchecking it marks every item as selected or none
			// through the adapter.
			if (isChecked) { // 全选
				adapter.checkedAll(true);
			} else { // 取消全选
				adapter.checkedAll(false);
			}

		}
	};

	// 下拉刷新后的加载
	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// In edit mode the refresh is ended at once and nothing is loaded, which keeps
			// selected positions matching goodsCollects until deletion; otherwise selections are
			// cleared and page 1 is reloaded.
			if (!adapter.isCanCheck()) {
				pageNo = 1;
				adapter.checkedAll(false); // 让选择失效
				loadData();
			} else {
				gridView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

		}
	};

	/**
	 * 获取数据
	 */
	private void loadData() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device")); // 上送参数
		requestParams.put("time", map_all.get("time"));// 上送参数
		requestParams.put("sign", map_all.get("sign")); // 上送参数
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("page", String.valueOf(pageNo));
		HttpRestClient.getHttpHuaShangha(this, "colllist.action", requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e(MineSavedActivity.class.getSimpleName(), response.toString());
				if (response != null) {
					try {
						// fastjson parses the data field as a GoodsCollect array; a missing field
						// throws the org.json JSONException and malformed JSON throws the fastjson
						// one.
						ArrayList<GoodsCollect> glist = (ArrayList<GoodsCollect>) JSON.parseArray(response.getString("data"), GoodsCollect.class);
						// Page 1 replaces the list, so clearing first means an empty first page
						// leaves the grid empty.
						if (pageNo == 1) {
							goodsCollects.clear();
							adapter.notifyDataSetChanged();
						}
						// Only a non-empty page returns early; an empty or null list, a parse
						// error or a null response all end at the no-more-data toast.
						if (glist != null && glist.size() > 0) {
							goodsCollects.addAll(glist);
							adapter.notifyDataSetChanged();
							return;
						}
					} catch (JSONException e) {
						if (e != null) {
							e.printStackTrace();
						}
					} catch (com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
					}
				}
				ToastUtil.toasts(getApplicationContext(), "没有更多数据");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the pull-to-refresh indicator, whether the load was started by a pull or
				// by setRefreshing after a delete.
				gridView.onRefreshComplete();
			}
		});
	}

	/**
	 * 删除功能
	 */
	private void deleteSaved() {
		// SparseBooleanArray.get returns false for positions never set, so unselected items are
		// skipped. Example: positions 0 and 2 selected with cids 11 and 35 give "11/35/", and the
		// trailing slash is then cut to leave "11/35".
		SparseBooleanArray array = adapter.getSelected(); // 当前选择内容
		StringBuffer stringBuffer = new StringBuffer();

		for (int i = 0; i < goodsCollects.size(); i++) {
			if (array.get(i)) {
				stringBuffer.append(goodsCollects.get(i).getCid());
				stringBuffer.append("/");
			}
		}

		int length = stringBuffer.length();
		// With nothing selected, no request is sent and the user is asked to choose.
		if (length > 0) {
			stringBuffer.replace(length - 1, length, "");// 把最后一个 '/' 去掉
			Logger.d(TAG, "cids====" + stringBuffer.toString());

			// The dialog opened here is closed in onFinish of the delete request.
			startProgressDialog();

			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
			requestParams.put("cids", stringBuffer.toString()); // 上送参数
			requestParams.put("device", map_all.get("device")); // 上送参数
			requestParams.put("time", map_all.get("time"));// 上送参数
			requestParams.put("sign", map_all.get("sign")); // 上送参数
			requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
			HttpRestClient.getHttpHuaShangha(this, "colldel.action", requestParams, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Logger.i(response.toString());
					if (response != null) {
						try {
							JSONObject data = response.getJSONObject("data");
							if (data != null) {
								// Any other success value, or a missing data or success key, which
								// getJSONObject and getInt report by throwing, leads to the
								// failure toast below.
								if (data.getInt("success") == 1) { // 删除成功
									ToastUtil.toastL(getApplicationContext(), "删除成功");
									// Leaves edit mode first, since the pull-down handler ignores
									// refreshes while items are checkable; setRefreshing then
									// fires that handler to reload page 1 without the deleted
									// items.
									editable(adapter.isCanCheck());
									gridView.setRefreshing();
									return;
								}
							}
						} catch (JSONException e) {
							if (e != null) {
								e.printStackTrace();
							}
						}
					}
					ToastUtil.toastL(getApplicationContext(), "删除失败");
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject errorResponse) {
					super.onFailure(throwable, errorResponse);
					ToastUtil.toasts(getApplicationContext(), "删除失败");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgressDialog();
				}
			});
		} else {
			ToastUtil.toastL(getApplicationContext(), "请选择要删除的收藏");
		}
	}

}
