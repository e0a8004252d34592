/*
 * Shows the user's past withdrawals in a pull-down list. initView binds the adapter to the shared
 * lists field and puts the list into its refreshing state, and pulling down calls httpRequest. A
 * successful reply clears lists, fills it with the parsed records and notifies the adapter; a
 * failed one only shows the server's message. onFinish ends the refresh animation either way.
 */
package com.lorvemex.djs.ui.mein;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.normelor.base.util.Logger;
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
import com.lorvemex.djs.adapter.mine.WithdrawListAdapter;
import com.lorvemex.djs.bean.WithdrawBean;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawalHistoryActivity extends BaseCommonAcitivty {
	private TitleBarView titleBarView;
	/**
	 * The adapter holds this same list object, so it must be cleared and refilled in place, then
	 * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
	 * old one.
	 */
	private List<WithdrawBean> lists = new ArrayList<WithdrawBean>();
	private PullToRefreshListView listview;
	private WithdrawListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_history);
		initTitleView();
		initView();
	}
	@Override
	protected void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the top is enabled, which is why onPullUpToRefresh has no body.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new WithdrawListAdapter(this,lists);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(refreshListener);
		listview.getRefreshableView().setFooterDividersEnabled(true);
		// Puts the list into its refreshing state at startup so the spinner shows before any
		// records load.
		listview.setRefreshing();
	}
	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitleText("提现记录");
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void click(View view) {
		
	}
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			httpRequest();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};
	/**
	 * 接口调用
	 */
	private void httpRequest() {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		Logger.d(TAG, params.toString());
		HttpRestClient.postHttpHuaShangha(this, "withdrawlist.action", params, new JsonHttpResponseHandler(){
			@Override
            public void onSuccess(JSONObject jsonObj) {
                super.onSuccess(jsonObj);
                Logger.d(TAG, "withdraw:"+jsonObj.toString());
                try {
					// On failure the list is left as it was and only the server's message is
					// shown.
					if(jsonObj.getInt("result") == 0){//失败
						JSONObject jo = jsonObj.getJSONObject("error");
						ToastUtil.toastL(getApplicationContext(), jo.getString("msg"));
					}else{
						JSONObject jo = jsonObj.getJSONObject("data");
						if(jo!=null){
							// Clearing comes before parsing, so old rows are dropped even when the
							// reply has no records.
							lists.clear();
							// The data object holds a nested "data" string containing a JSON array
							// that Gson turns into WithdrawBean items; for example "[]" gives an
							// empty list, which leads to the no-records toast.
							List<WithdrawBean> datalist =  new Gson().fromJson(jo.getString("data"), new TypeToken<List<WithdrawBean>>() {}.getType());
							if(datalist!=null&&datalist.size()>0){
								lists.addAll(datalist);
							}else{
								ToastUtil.toastL(getApplicationContext(), "没有提现记录");
							}
							adapter.notifyDataSetChanged();
						}
						
					}
				} catch (JSONException e) {
					// If reading the nested string fails after the clear, this refresh makes the
					// now-empty list show on screen.
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				}
            }
			
			
	        @Override
	        public void onFinish() {
	            super.onFinish();
	            // Called after success or failure, so the spinner stops and the list can be pulled
	            // again.
	            listview.onRefreshComplete();
	        }
		 });
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
