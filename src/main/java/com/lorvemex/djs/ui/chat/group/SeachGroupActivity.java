/*
 * Searches groups by keyword and pages the results into a pull-to-refresh list. The button reads
 * the keyword, resets page to 1 and triggers the list's refresh, whose listener calls lastdata.
 * Pulling down also restarts at page 1, while pulling up fetches the next page for the same
 * keyword. lastdata posts findgroup.action with the keyword, page, stored uid and token and the
 * NetTools signing fields, then adds the returned groups to groupList, which the adapter reads
 * directly. A page-1 reply replaces the list, and page only advances when a reply holds at least
 * one group.
 */
package com.lorvemex.djs.ui.chat.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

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
import com.lorvemex.djs.adapter.GroupListAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.views.ClearEditText;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachGroupActivity extends Activity {
	private ClearEditText filter_edit;
	private GroupListAdapter adapter;
	private Button seach_cancle;
	private PullToRefreshListView seach_card_listView;
	private String content;
	/**
	 * The next page to request, counted from 1.
	 */
	private int page = 1;
	private TitleBarView seach_title;
	/**
	 * The adapter is built on this exact instance, so results are added in place and announced
	 * with notifyDataSetChanged.
	 */
	private ArrayList<Group> groupList = new ArrayList<Group>();
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
			page = 1;
			lastdata(content);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
			// page is not reset here, so this fetches the page after the last non-empty one.
			lastdata(content);
		}

	};
	/**
	 * Image loading keeps running during a normal scroll (false) and pauses only while the list is
	 * flung (true).
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_card);
		setupView();
	}

	private void setupView() {
		seach_title = (TitleBarView) findViewById(R.id.seach_title);
		seach_title.getCenterTitle().setText("搜索群组");
		seach_title.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		seach_card_listView = (PullToRefreshListView) findViewById(R.id.seach_card_listView);
		seach_card_listView.setOnRefreshListener(refreshListener);
		// BOTH enables the two callbacks above: pull down restarts the search, pull up loads more.
		seach_card_listView.setMode(PullToRefreshBase.Mode.BOTH);
		seach_card_listView.setOnScrollListener(pauseOnScrollListener);
		seach_card_listView.getRefreshableView().setFooterDividersEnabled(true);
		adapter = new GroupListAdapter(groupList, this);
		seach_card_listView.setAdapter(adapter);
		// This starts the first refresh when the screen opens, before the button has ever set
		// content.
		seach_card_listView.setRefreshing();
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		seach_cancle = (Button) findViewById(R.id.seach_cancle);
		seach_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = filter_edit.getText().toString();
				page = 1;
				// An empty keyword only shows a toast and sends no request. content is still
				// overwritten with "" and page is still reset to 1 first.
				if (!content.isEmpty()) {
					seach_card_listView.setRefreshing();
				} else {
					Toast.makeText(SeachGroupActivity.this, "输入为空",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private void lastdata(String key) {
		RequestParams requestParams = new RequestParams();
		// device, time and sign are taken from the same map, so the three come from one NetTools
		// call.
		Map<String, String> map_all = NetTools
				.getmap(SeachGroupActivity.this);
		requestParams.put("personkey", key);
		requestParams.put("uid",
				MyApplication.getInstance().getPerferceMap()
						.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("page", page + "");
		requestParams.put("token",MyApplication.getInstance().getPerferceMap()
				.get("token"));
		HttpRestClient.postHttpHuaShangha(SeachGroupActivity.this,
				"findgroup.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d("findgroup.action", response.toString());
						// The list is cleared before parsing, so a page-1 reply that fails to
						// parse still leaves the list empty.
						if (page == 1) {
							groupList.clear();
						}
						try {
							// data.group holds a JSON array as a string. org.json reads the outer
							// object and fastjson builds the Group list, which is why both
							// libraries' JSONException types are caught.
							ArrayList<Group> glist = (ArrayList<Group>) JSON
									.parseArray(response.getJSONObject("data")
											.getString("group"), Group.class);
							// Example: page 2 returning 10 groups adds them and sets page to 3. An
							// empty page leaves page at 2, so the next pull-up asks for page 2
							// again.
							if (glist != null && glist.size() > 0) {
								groupList.addAll(glist);
								page++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
						}
						// This runs whether or not parsing succeeded, so the list and the refresh
						// indicator are always brought up to date.
						adapter.notifyDataSetChanged();
						seach_card_listView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						// On failure page and groupList stay as they were, so pulling again
						// retries the same page.
						seach_card_listView.onRefreshComplete();
						ToastUtil
								.toasts(getApplicationContext(), "加载失败");
					}

				});
	}

}
