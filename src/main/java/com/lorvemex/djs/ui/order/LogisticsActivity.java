/*
 * Shows a courier's tracking history. The courier code, courier name and tracking number arrive as
 * intent extras. The name and number are shown at once, and the tracking number and courier code
 * are posted to `HttpUrls.KuaidiUrl`. The reply's data string is parsed into `LogisticsItem` rows
 * and shown through a `LogisticsListAdapter` that starts empty.
 */
package com.lorvemex.djs.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.mine.LogisticsListAdapter;
import com.lorvemex.djs.bean.order.Logistics;
import com.lorvemex.djs.bean.order.LogisticsItem;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 快递单信息界面
 *
 */
public class LogisticsActivity extends BaseCommonAcitivty {

	private String logisticsCode;//快递代码 ID
	/**
	 * 快递单号
	 */
	private String logisticsOrder;
	/**
	 * 快递名称
	 */
	private String logisticsName;
	private TextView nameTextView;
	private TextView ordernoText;
	private ListView listView;
	/**
	 * Starts as an empty list so the adapter can be attached before any reply, then is replaced by
	 * the parsed list.
	 */
	private List<LogisticsItem> list;
	private LogisticsListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_logistics);
		// Extras must be read before initView, which puts the name and number into the labels.
		logisticsCode = getIntent().getStringExtra("logisticsCode");
		logisticsName = getIntent().getStringExtra("logisticsName");
		logisticsOrder = getIntent().getStringExtra("logisticsOrder");
		initTitleView();
		initView();
		getData();
	}


	@Override
	protected void initView() {
		nameTextView= (TextView) findViewById(R.id.nameTextView);
		ordernoText = (TextView) findViewById(R.id.ordernoText);
		listView = (ListView) findViewById(R.id.listView);
		
		nameTextView.setText("快递公司:" + logisticsName);
		ordernoText.setText("快递单号:" + logisticsOrder);
		
		// The adapter is set here so that getData's callback, which runs later, always has an
		// adapter to update.
		list = new ArrayList<LogisticsItem>();
		adapter = new LogisticsListAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initTitleView() {
		TitleBarView title = (TitleBarView) findViewById(R.id.titleBar);
		title.getCenterTitle().setText("快递查询");
		title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Left empty because the only button, back, gets its own listener in initTitleView.
	 */
	@Override
	protected void click(View v) {
	}


	private void getData() {
		RequestParams params = new RequestParams();
		NetTools.getmap(this);
		params.put("key", "YOUR_AIKUAIDI_KEY");
		// The tracking number and courier code identify the shipment. The fixed ord=desc and
		// show=json values go with every query.
		params.put("order", logisticsOrder);
		params.put("id", logisticsCode);
		params.put("ord", "desc");
		params.put("show", "json");
		HttpRestClient.postHttp(this, HttpUrls.KuaidiUrl, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.i(response.toString());
						
						if(response != null){
							// fastjson parses the whole reply. Its data member is itself a JSON
							// array string that needs a second parse.
							Logistics data = JSON.parseObject(response.toString(), Logistics.class);
							if(data != null){
								if(!TextUtils.isEmpty(data.getData())){
									// The parsed list replaces the old one rather than adding to
									// it, so the screen shows only the latest reply.
									list = JSON.parseArray(data.getData(), LogisticsItem.class);
									adapter.setList(list);
									adapter.notifyDataSetChanged();
									
								}else{
									// A reply that parses but has empty data shows a no-records
									// toast instead of an error.
									ToastUtil.toastL(getApplicationContext(), "暂无记录");
								}
							}else{
								ToastUtil.toastL(getApplicationContext(), "获取失败");
							}
						}else{
							ToastUtil.toastL(getApplicationContext(), "获取失败");
						}
					}

					@Override
					public void onFailure(Throwable e,
							JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						ToastUtil.toasts(getApplicationContext(), "获取失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}


				});

	}
}
