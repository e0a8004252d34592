/*
 * Shows paged results of the plazasearch.action request in a pull-to-refresh list that can be
 * pulled both ways. initView binds the adapter to the shared list and requests an initial refresh.
 * Pulling down resets pageNo to 1 before initData; pulling up reuses the current pageNo. initData
 * sends type and key from the fragment arguments, together with uid, token and the device, time
 * and sign values. On success, page 1 replaces the list, later pages append to it, and pageNo
 * advances. onActivityResult updates the list in place according to resultCode.
 */
package com.lorvemex.djs.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvemex.djs.adapter.plaza.PlazaListAdapter;
import com.lorvemex.djs.bean.plaza.Comment;
import com.lorvemex.djs.bean.plaza.PlazaBean;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招商会列表
 *
 */
public class MerchantsListResultFragment extends BaseCommonFragment{
	private final String TAG = MerchantsListResultFragment.class.getSimpleName();

	private PullToRefreshListView refreshListView;
	private PlazaListAdapter adapter;

	/**
	 * Overwritten from the fragment arguments on every initData call.
	 */
	private String merchantsType = "";
	private String merchantsKey = "";

	/**
	 * The same list object is handed to the adapter through setList, so changes made here appear
	 * after notifyDataSetChanged.
	 */
	private List<PlazaBean> list = new ArrayList<PlazaBean>();
	/**
	 * Next page to request. It starts at 1 and increments only after a non-empty page arrives.
	 */
	private int pageNo = 1;
	/**
	 * These codes are matched against resultCode, not requestCode, in onActivityResult.
	 */
	public static final int RESULT_CODE_SEND = 101;//返回刷新
	public static final int RESULT_CODE_COMMENT = 102;//返回刷新评论
	public static final int RESULT_CODE_DETAIL = 103;//返回刷新
	public static final String TYPE = "type";
	public static final String KEY = "key";

	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merchants_list, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// baseView is built once and reused. When it is still attached to an earlier parent, that
		// parent's views are removed first, because a view cannot be added to two parents.
		if (baseView == null) {
			baseView = setBaseView();
			initView();

		} else if (baseView.getParent() != null) {
			((ViewGroup) baseView.getParent()).removeAllViews();
		}
		return baseView;
	}



	/**
	 * getArguments() must be non-null with TYPE and KEY set, because it is read on every request.
	 */
	protected void initData() {
		merchantsType = getArguments().getString(TYPE);
		merchantsKey = getArguments().getString(KEY);
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("type", merchantsType);
		// The page is sent as text; for example, pageNo 3 becomes "3".
		requestParams.put("page", ""+pageNo);
		requestParams.put("key", merchantsKey);

		HttpRestClient.getHttpHuaShangha(getActivity(),"plazasearch.action", requestParams,
				new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				Log.i("tag",response.toString());
				List<PlazaBean> merchantsBeans = new ArrayList<PlazaBean>();
				try {
					JSONObject data = response.getJSONObject("data");
					Gson gson = new Gson();
					merchantsBeans = gson.fromJson(
							data.getJSONArray("list").toString(),
							new TypeToken<List<PlazaBean>>() {
							}.getType());
					// Example: page 1 returns 10 items, so the list is cleared, filled with those
					// 10, and pageNo becomes 2. A pull-up then requests page 2. If page 2 is
					// empty, the list stays as it is, a toast appears and pageNo stays 2.
					if (merchantsBeans.size() > 0) {
						if(pageNo==1){
							list.clear();
						}
						list.addAll(merchantsBeans);
						adapter.notifyDataSetChanged();
						pageNo++;
					}else{
						// An empty first page clears the old results, so a search with no match
						// shows an empty list.
						if(pageNo==1){
							list.clear();
							adapter.notifyDataSetChanged();
						}
						ToastUtil.toasts(getActivity(),"没有更多数据");
					}

				} catch (JSONException e) {
					// On a JSON error the list and pageNo stay unchanged, and the refresh
					// indicator is still closed below.
					e.printStackTrace();
				}
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Also called here so the refresh indicator stops even when onSuccess never runs.
				refreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void click(View arg0) {


	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) baseView
				.findViewById(R.id.listView);
		// A transparent selector hides the row press highlight.
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH allows both pull-down (reload) and pull-up (next page).
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		adapter = new PlazaListAdapter(getActivity(),this,refreshListView.getRefreshableView());
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		// Requests a refresh as soon as the view is built, so results load without a user gesture.
		refreshListView.setRefreshing();

	}
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
			pageNo = 1;
			initData();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
			initData();

		}
	};

	/**
	 * With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
	 * flings.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

	/**
	 * Dispatches on resultCode only; requestCode is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult===="+resultCode);
		switch (resultCode) {
		case RESULT_CODE_SEND:
			// Reloads from the first page and scrolls back to the top.
			pageNo = 1;
			initData();
			refreshListView.getRefreshableView().setSelection(0);
			break;
		case RESULT_CODE_COMMENT://评论
			if (data != null) {
				Comment com = (Comment) data.getExtras().getSerializable("comment");
				int position = data.getIntExtra("position", -1);
				// position defaults to -1 when the extra is absent, so nothing changes unless both
				// the comment and a valid index are present.
				if(com!=null&&position>-1){
					// Raises the count by one (for example, 4 to 5) and appends the returned
					// comment to that item.
					list.get(position).setCommentcount(list.get(position).getCommentcount()+1);
					list.get(position).getComments().add(com);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case RESULT_CODE_DETAIL:
			if(data!=null){
				int position = data.getIntExtra("position", -1);
				if(position>=0){
					// Replaces the item at that position with the "merchants" extra returned by
					// the detail screen.
					list.set(position, (PlazaBean) data.getExtras().get("merchants"));
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


}
