/*
 * Lists companies in a paged pull-to-refresh list, with a search button that opens
 * SeachCardActivity. setupView wires the views and starts a refresh. Pull-down clears shareList
 * and requests page 1, and pull-up increments page and requests the next one. companylist sends
 * the stored uid and token with the device signing values, parses data.list with fastjson and
 * appends it to shareList, which the single adapter wraps.
 */
package com.lorvemex.djs.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyCardActivity extends Activity {
	CompanyCardAdapter adapter;
	private TitleBarView header;
	Button seach;
	PullToRefreshListView share_listView;
	/**
	 * Backing list of the adapter; cleared on pull-down and appended to on each response.
	 */
	private   ArrayList<CompanyCardBean> shareList=new  ArrayList<CompanyCardBean>();
	
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_company_main);
		setupView();
		
	}
	
private   void setupView() {
	seach=(Button) findViewById(R.id.seach);
	seach.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		Intent intent=new Intent(CompanyCardActivity.this,SeachCardActivity.class);
		startActivity(intent);
		}
	});
	header=(TitleBarView) findViewById(R.id.card_title);
	header.getCenterTitle().setText("企业展示");
	header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			// Slides the screen out to the right as it closes.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	});
	share_listView = (PullToRefreshListView) findViewById(R.id.card_listView);
	share_listView.getRefreshableView().setSelector(R.color.color_transparent);
	share_listView.setOnRefreshListener(refreshListener);
	share_listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
	share_listView.setOnScrollListener(pauseOnScrollListener);
	share_listView.getRefreshableView().setFooterDividersEnabled(true);
	// Shows the indicator and starts the first load of page 1 through onPullDownToRefresh.
	share_listView.setRefreshing();

}
	/**
	 *  刷新数据
	 */
	int page=1;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Cleared before the request, so the old list disappears even if reloading fails.
			shareList.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			page=1;
			companylist(page+"");

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: after the first load page is 1, and one pull-up requests "2" and another
			// "3", each appended below the existing rows.
			page++;
			companylist(page+"");
		}
	};
	/**
	 * 查询数据
	 * @param begainId
	 */
	private void companylist(String begainId) {
			
			RequestParams requestParams = new RequestParams();

			Map<String, String> map_all = NetTools.getmap(this);

			requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
			
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
			// begainId carries the page number as a string.
			requestParams.put("page",begainId);
			HttpRestClient.getHttpHuaShangha(this,"companylist.action", requestParams, new JsonHttpResponseHandler() {

								@Override
								public void onSuccess(
										JSONObject response) {
									super.onSuccess(response);
									 
									 ArrayList<CompanyCardBean> glist = null;
									try {
										JSONObject data=response.getJSONObject("data");
										// A missing data key or bad list JSON is logged, and
										// nothing is appended.
										glist = (ArrayList<CompanyCardBean>) JSON.parseArray(data.getString("list"),CompanyCardBean.class);
										shareList.addAll(glist);
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (com.alibaba.fastjson.JSONException e) {
										e.printStackTrace();
									}
							
									// onLoad runs after either branch, so the refresh indicator
									// is completed on every response, including the first.
									if(adapter==null){
										adapter = new  CompanyCardAdapter(shareList,CompanyCardActivity.this);
										share_listView.setAdapter(adapter);
										
									}else{
										adapter.notifyDataSetChanged();
									
								
									}
									onLoad();

								}

								@Override
								public void onFinish() {
									// Completes the indicator on failures too, since onFinish runs
									// after either success or failure.
									share_listView.onRefreshComplete();
								}

							});
		}
private void onLoad() {
	share_listView.onRefreshComplete();
	// Toasts only when no company has been loaded at all; an empty later page shows no toast.
	if (shareList.isEmpty()) {
		
		Toast.makeText(CompanyCardActivity.this, "没有更多数据",Toast.LENGTH_SHORT).show();
		}
	}
}
