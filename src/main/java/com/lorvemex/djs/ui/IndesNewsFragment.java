/*
 * Shows a paged list of items of one category, fetched from the server and driven by
 * pull-to-refresh. Pulling down sets the page counter `num` back to 1 and reloads; pulling up
 * raises it and fetches the next page. `lastdata` picks the endpoint from the `type` argument, and
 * its callback parses `data.list` with fastjson into `groupList`, the list handed to the adapter.
 * Page 1 clears that list first, while later pages append to it. A failed request rolls `num`
 * back.
 */
package com.lorvemex.djs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.Logger;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.ChineseBookAdapter;
import com.lorvemex.djs.bean.WarBean;
import com.lorvemex.djs.views.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndesNewsFragment extends Fragment {
	PullToRefreshListView listview;
	View view;
	LayoutInflater inflater1;
	View head_view;
	TextView title_tv;
	RadioGroup rg;
	AutoScrollViewPager viewPager;
	/**
	 * Number of the page most recently requested; pull-down sets it to 1 and pull-up increments it
	 * before the request.
	 */
	int num = 1;
	ArrayList<View> list = new ArrayList<View>();
	ArrayList<WarBean> glist = null;
	/**
	 * Handed to the adapter once in onCreateView; loads change this same object in place and then
	 * notify the adapter.
	 */
	ArrayList<WarBean> groupList = null;
	ChineseBookAdapter adapter = null;
	/**
	 * Read from the fragment arguments; stays null when no arguments were set.
	 */
	String type;
	public static final String TYPE_RZRQ = "rzrq";// 融资融券
	public static final String TYPE_ZLHZ = "zlhz";// 战略合作
	public static final String TYPE_ZLLM = "zllm";//战略联盟
	public static final String TYPE_JSJJ = "jsjj";// 企管培训

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.project_guanli, container, false);
		listview = (PullToRefreshListView) view.findViewById(R.id.xListView);
		inflater1 = inflater;

		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("type");
		}

		groupList = new ArrayList<WarBean>();

		adapter = new ChineseBookAdapter(groupList, getActivity());
		adapter.setType(type);
		listview.setAdapter(adapter);
		listview.getRefreshableView().setSelector(R.color.color_transparent);
		listview.setOnRefreshListener(refreshListener);
		// BOTH lets the user pull down to reload and pull up to fetch the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// With these flags image loading keeps running during a normal scroll and pauses only
		// during a fling.
		listview.setOnScrollListener(pauseOnScrollListener);
		listview.getRefreshableView().setFooterDividersEnabled(true);
		// Puts the list into its refreshing state on open, so the first page loads without the
		// user pulling.
		listview.setRefreshing();
		return view;
	}

	/**
	 * 请求列表数据
	 * 
	 * @param begainId 页码
	 */
	private void lastdata(final int begainId) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> mapAll = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("device", mapAll.get("device"));
		requestParams.put("time", mapAll.get("time"));
		requestParams.put("sign", mapAll.get("sign"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		String url = "teacherlist.action";
		if (!TYPE_JSJJ.equals(type)) {
			requestParams.put("type", type);//非企管培训时传入信息类型，企管培训时不需要参数
			url = "paperlist.action";
		}
		requestParams.put("page", String.valueOf(begainId));
		HttpRestClient.getHttpHuaShangha(getActivity(), url,
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						Logger.i(arg0.toString());
						try {
							JSONObject data = arg0.getJSONObject("data");
							glist = (ArrayList<WarBean>) JSON.parseArray(
									data.getString("list"), WarBean.class);
							// Tests the shared counter rather than begainId, so a reload of page 1
							// replaces the old rows and every later page is appended to them.
							if (num == 1) {
								groupList.clear();
							}
							groupList.addAll(glist);
						} catch (JSONException e) {
							if (e != null)
								e.printStackTrace();
						} catch (com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
						}
						// Runs even when parsing threw, so the list is redrawn and the refresh
						// still ends.
						adapter.notifyDataSetChanged();
						onLoad();

					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						// Sends the error-body case to the single-argument handler, so both
						// failure paths roll the page back the same way.
						onFailure(e);
					}

					// For example, if a pull-up to page 3 fails, num drops back to 2. Page 1 is
					// never lowered below 1.
					@Override
					public void onFailure(Throwable e) {
						// The page did not load, so the next pull-up asks for it again.
						if (num > 1)
							num--;
					}

					@Override
					public void onFinish() {
						// Called after both success and failure, so the pull indicator never stays
						// open.
						listview.onRefreshComplete();
					}
				});

	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			num = 1;
			lastdata(num);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			num++;
			lastdata(num);

		}
	};
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);


	/**
	 * The toast shows only when the whole list is still empty, not when a later page comes back
	 * empty. The getActivity check skips it once the fragment is detached.
	 */
	private void onLoad() {
		listview.onRefreshComplete();
		if (groupList.isEmpty() && getActivity() != null) {
			Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
		}
	}
}
