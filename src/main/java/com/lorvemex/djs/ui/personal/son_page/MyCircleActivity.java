/*
 * Shows the groups in the current user's circle, or in another user's circle, fetched from
 * "minegroup.action". getParam reads the intent's "isself" flag and "username", plus the stored
 * uid and token from "LoginPref". initializeView builds the list around groupList and makes the
 * first request. lastdata sends the signed parameters, and its success handler appends the parsed
 * groups to groupList. onFinish then calls onLoad, which redraws the list, ends the refresh
 * indicator and shows a toast when nothing is in the list.
 */
package com.lorvemex.djs.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.GroupListAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCircleActivity extends Activity implements OnClickListener {
	private PullToRefreshListView share_listView;
	private ArrayList<Group> groupList = new ArrayList<Group>();
	private GroupListAdapter adapter;
	/** 存放本地用户自己的uid **/
	private PreferenceUtils preferences;
	private TextView tvTitle;// 标题
	/**
	 * Set in getParam; it also decides the title text and whether the request carries username.
	 */
	private int isSelf = 1;// 传参是否为自己的圈子,1为自己,其他为他人
	private String uid, token, username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_circle);
		getParam();
		initializeView();
	}

	private void getParam() {
		// Without the extra, the default 1 applies, so the screen shows the user's own circle.
		isSelf = getIntent().getIntExtra("isself", 1);
		username = getIntent().getStringExtra("username");
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
	}

	private void initializeView() {
		share_listView = (PullToRefreshListView) findViewById(R.id.xListView_my_circle);
		share_listView.getRefreshableView().setSelector(R.color.color_transparent);
		share_listView.setOnRefreshListener(refreshListener);
		// With mode DISABLED the pull gestures are off, so pulling never reaches refreshListener
		// and the single load comes from the lastdata call below.
		share_listView.setMode(PullToRefreshBase.Mode.DISABLED);
		share_listView.setOnScrollListener(pauseOnScrollListener);
		share_listView.getRefreshableView().setFooterDividersEnabled(true);
		adapter = new GroupListAdapter(groupList, this);
		share_listView.setAdapter(adapter);
		findViewById(R.id.iv_circle_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_circle_title);// 设置标题
		if (1 != isSelf) {
			tvTitle.setText("他的圈子");
		}
		lastdata();
	}

	/**
	 * Image loading keeps running during normal scrolling and pauses only during a fling, as set
	 * by the second and third arguments.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
			true);

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Clearing first makes the new response replace the rows rather than add to them.
			groupList.clear();
			adapter.notifyDataSetChanged();
			lastdata();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			lastdata();
		}
	};

	private void lastdata() {

		RequestParams params = new RequestParams();
		// NetTools.getmap supplies the device, time and sign values that this request carries.
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", token);
		params.put("uid", uid);
		if (1 != isSelf) {// 不是自己
			params.put("username", username);
		}
		params.put("status", "1");// 申请状态参数为1
		Log.i("isme", params.toString());
		HttpRestClient.getHttpHuaShangha(this, "minegroup.action", params, new JsonHttpResponseHandler() {
			public void onSuccess(org.json.JSONObject response) {
				super.onSuccess(response);
				System.out.println("这个是王明的代码结果>>>>>>>>>>>>" + response.toString());
				try {

					// A missing "data" or "group" key throws JSONException and adds nothing. A
					// missing field in item 3 stops the loop there, and items 1 and 2, already
					// added, stay in the list.
					JSONArray data = response.getJSONObject("data").getJSONArray("group");
					if (data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							org.json.JSONObject obj = data.getJSONObject(i);
							Group g = new Group();
							g.setGid(obj.getString("gid"));
							g.setName(obj.getString("name"));
							g.setAvatar(obj.getString("avatar"));
							g.setType(obj.getString("type"));
							groupList.add(g);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void onFinish() {
				super.onFinish();
				// onLoad runs from onFinish, after onSuccess, so redrawing and ending the refresh
				// happen in one place.
				onLoad();
			}

		});
	}

	/**
	 * 处理数据
	 */
	private void onLoad() {
		adapter.notifyDataSetChanged();
		share_listView.onRefreshComplete();
		// This is checked after appending, so the toast appears only when the whole list is empty,
		// for instance after a response with zero groups.
		if (groupList.isEmpty()) {
			ToastUtil.toasts(this, "没有更多数据");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_circle_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}
}
