/*
 * Shows a paged list of plaza posts by the current user, or by another user when opened for a
 * search, fetched from "plazalist.action". initView sets up a two-way pull-to-refresh list with a
 * PlazaListAdapter given the list field. initData starts a refresh on it instead of calling
 * loadData directly. The refresh listener and the response handler share pageNo: pull-down resets
 * it to 1, and each non-empty page moves it on by one. onActivityResult patches single rows or
 * reloads from page 1, depending on the result code a child screen returns.
 */
package com.lorvemex.djs.ui.personal.son_page;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.lorvemex.djs.adapter.plaza.PlazaListAdapter;
import com.lorvemex.djs.bean.plaza.Comment;
import com.lorvemex.djs.bean.plaza.PlazaBean;
import com.lorvemex.djs.ui.plaza.BaseViewPageFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPlazaFragment extends BaseViewPageFragment {

	private final String TAG = MyPlazaFragment.class.getSimpleName();
	private String type = "";
	private String userid = "";
	private List<PlazaBean> list = new ArrayList<PlazaBean>();
	private PlazaListAdapter adapter;
	private PullToRefreshListView refreshListView;
	private int pageNo = 1;
	public static final String TYPE = "type";
	public static final String USERID = "userid";
	/**
	 * These are matched against resultCode, not requestCode, in onActivityResult.
	 */
	public static final int RESULT_CODE_SEND = 101;
	public static final int RESULT_CODE_COMMENT = 102;
	public static final int RESULT_CODE_DETAIL = 103;

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merchants_list, null);
	}

	@Override
	protected void initData() {
		refreshListView.setRefreshing();
	}

	private void loadData() {
		// Arguments are read again on every load, so the fragment must be created with an
		// arguments bundle, or this throws NullPointerException.
		type = getArguments().getString(TYPE);
		userid = getArguments().getString(USERID);
		RequestParams params = new RequestParams();

		Map<String, String> map_all = NetTools.getmap(getActivity());
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		// Only type "search" asks for the posts of the userid argument. Any other type, including
		// a missing one, asks for the current user's own posts.
		if ("search".equals(type)) {
			params.put("searchperson", userid);
		} else {
			params.put("searchperson", MyApplication.getInstance().getPerferceMap().get("uid"));
		}
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		// The type argument only picks searchperson; the request always sends an empty type.
		params.put("type", "");
		params.put("page", pageNo + "");
		Log.i("isme", params.toString());
		HttpRestClient.getHttpHuaShangha(getActivity(), "plazalist.action", params, new JsonHttpResponseHandler() {

			public void onSuccess(org.json.JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				Log.i("tag", response.toString());
				// This local list shadows the field, so the code below reaches the field as
				// MyPlazaFragment.this.list.
				List<PlazaBean> list = new ArrayList<PlazaBean>();

				try {
					JSONObject data = response.getJSONObject("data");
					Gson gson = new Gson();
					list = gson.fromJson(data.getJSONArray("list").toString(),
							new TypeToken<List<PlazaBean>>() {
							}.getType());

					// Page 1 replaces the old rows; an empty page 1 clears them.
					if (list.size() > 0) {
						if (pageNo == 1) {
							MyPlazaFragment.this.list.clear();
						}
						MyPlazaFragment.this.list.addAll(list);
						adapter.notifyDataSetChanged();
						// Example: page 1 with 10 posts clears the rows, adds 10 and moves pageNo
						// to 2. A following pull-up that gets 0 posts shows the toast and leaves
						// pageNo at 2, so the next pull-up asks for page 2 again.
						pageNo++;
					} else {
						if (pageNo == 1) {
							MyPlazaFragment.this.list.clear();
							adapter.notifyDataSetChanged();
						}
						ToastUtil.toasts(getActivity(), "没有更多数据");
					}

				} catch (JSONException e) {
					// On a parse error, the rows and pageNo stay as they were.
					e.printStackTrace();
				}
				// This is skipped when onSuccess is not called; onFinish below also stops the refresh
				// indicator, so a failed request does not leave it running.
				refreshListView.onRefreshComplete();
			};

			public void onFinish() {
				refreshListView.onRefreshComplete();
			}

		});
	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH lets pull-down reload from page 1 and pull-up fetch the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		adapter = new PlazaListAdapter(getActivity(), this, refreshListView.getRefreshableView());
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
	}

	@Override
	protected void click(View arg0) {

	}

	/** 是否是商家列表的第一个fragment **/
	@Override
	protected boolean isFristFragment() {
		return false;
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting to 1 makes the response replace the rows instead of appending to them.
			pageNo = 1;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadData();
		}
	};

	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
			true);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult====" + resultCode);
		switch (resultCode) {
		case RESULT_CODE_SEND:
			pageNo = 1;
			loadData();
			// This scrolls to the top at once; the reload completes later, when its response
			// arrives.
			refreshListView.getRefreshableView().setSelection(0);
			break;

		case RESULT_CODE_COMMENT:
			if (data != null) {
				Comment comment = (Comment) data.getExtras().getSerializable("comment");
				// -1 is the default when no position was returned. The row changes only when both
				// a comment and a position exist, and the position must lie inside the list.
				int position = data.getIntExtra("position", -1);
				if (comment != null && position > -1) {
					// Example: a post showing 4 comments goes to 5, and the returned comment is
					// appended to its comment list.
					list.get(position).setCommentcount(list.get(position).getCommentcount() + 1);
					list.get(position).getComments().add(comment);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case RESULT_CODE_DETAIL:
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					// The whole row is replaced by the PlazaBean returned under "merchants".
					list.set(position, (PlazaBean) data.getExtras().get("merchants"));
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
