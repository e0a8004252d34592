/*
 * Searches company cards by keyword and shows the results in a pull-to-refresh list that loads
 * further pages on pull-up. The search button and pull-down both clear shareList, reset page to 1
 * and request the first page. Pull-up raises page and requests the next one. Each request goes
 * through companylist, which posts the keyword and page with signed session values and appends the
 * parsed cards to shareList. The fields page and content are shared between the listeners and the
 * response callbacks, so later pulls reuse the last keyword searched.
 */
package com.lorvemex.djs.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CompanyCardAdapter;
import com.lorvemex.djs.bean.CompanyCardBean;
import com.lorvemex.djs.views.ClearEditText;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachCardActivity extends Activity {
	TitleBarView seach_title;
	PullToRefreshListView seach_card_listView;
	Button seach_cancle;
	ClearEditText filter_edit;
	String content;
	CompanyCardAdapter adapter;
	/**
	 * Handed to the adapter when it is created; it is only cleared and appended to in place, never
	 * reassigned.
	 */
	private ArrayList<CompanyCardBean> shareList = new ArrayList<CompanyCardBean>();
	/**
	 * One-based number of the last requested page, sent as a string.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.seach_card);
		setupView();
	}

	private void setupView() {
		seach_title = (TitleBarView) findViewById(R.id.seach_title);
		seach_title.getCenterTitle().setText("搜索名片");

		seach_title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeachCardActivity.this.finish();
			}
		});
		seach_card_listView = (PullToRefreshListView) findViewById(R.id.seach_card_listView);
		seach_card_listView.setOnRefreshListener(refreshListener);
		seach_card_listView.setMode(PullToRefreshBase.Mode.BOTH);
		seach_card_listView.setOnScrollListener(pauseOnScrollListener);
		// --设置 每个 listView 的尾部有 一条 横线
		seach_card_listView.getRefreshableView().setFooterDividersEnabled(true);
		// Starts a refresh as soon as the screen opens, before any keyword has been stored in
		// content.
		seach_card_listView.setRefreshing();

		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);

		seach_cancle = (Button) findViewById(R.id.seach_cancle);
		seach_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = filter_edit.getText().toString();
				// Empty input only shows a toast and sends nothing; otherwise the old results are
				// removed and shown as gone before the new search is sent.
				if (!content.isEmpty()) {
					shareList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					page = 1;
					companylist("1", content);
				} else {
					Toast.makeText(SeachCardActivity.this, "输入为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 刷新
			shareList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			page = 1;
			// Reloads page 1 using the keyword from the last search.
			companylist(page + "", content);
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 加载更多
			page++;
			companylist(page + "", content);
		}

	};

	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	/*
	 * 公司名片列表接口
	 */
	private void companylist(String begainId, String key) {
		RequestParams requestParams = new RequestParams();
		// device, time and sign come from the same map, so they are sent together as one set.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap()
				.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		requestParams.put("page", begainId);
		// 搜索的 条件
		requestParams.put("key", key);

		HttpRestClient.postHttpHuaShangha(this,
				"companysearch.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						ArrayList<CompanyCardBean> glist = new ArrayList<CompanyCardBean>();

						System.out.println("这个是王明的代码结果>>>>>>>>>>>>"
								+ response.toString());
						try {
							// Reads the string at data.list as an array of cards. If either kind
							// of JSON exception is thrown, nothing is appended, but the adapter is
							// still created or notified below.
							glist = (ArrayList<CompanyCardBean>) JSON
									.parseArray(response.getJSONObject("data")
											.getString("list"),
											CompanyCardBean.class);
							shareList.addAll(glist);

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
						}
						// The first successful response creates and attaches the adapter; later
						// responses only notify it of the grown list.
						if (adapter == null) {
							adapter = new CompanyCardAdapter(shareList,
									SeachCardActivity.this);
							seach_card_listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
							onLoad();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						// Forwards to the one-argument onFailure so that the page rollback is
						// handled in one place.
						onFailure(e);
					}

					@Override
					public void onFailure(Throwable e) {
						// The page did not load, so the next pull-up asks for it again.
						if (page > 1)
							page--;
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the refresh indicator always
						// stops.
						onLoad();
					}

				});
	}

	private void onLoad() {
		seach_card_listView.onRefreshComplete();
	}

}
