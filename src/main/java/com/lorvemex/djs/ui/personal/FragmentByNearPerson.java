/*
 * Lists nearby users in a pull-to-refresh list, one page at a time, and opens PersonInfoActivity
 * for a tapped user. initView reads uid and token from the LoginPref preferences, binds the views,
 * and creates userList, its adapter and the main-thread _handler. Loads start only from
 * refreshListener, which sets pageIndex and calls initListView. Each response either replaces
 * userList (page 1) or appends to it, and updates isMore. Adapter notifications and stopping the
 * refresh indicator both go through _handler, so both stop once release nulls it.
 */
package com.lorvemex.djs.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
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
import com.lorvemex.djs.adapter.ByNearPersonAdapter;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周围的人
 *
 */
public class FragmentByNearPerson extends BaseCommonFragment {
	private Handler _handler = null;// Handler 全局变量
	private PullToRefreshListView mListView;
	private TitleBarView header;
	private AsyncHttpPost httpPost;

	private ByNearPersonAdapter nearAdapter;
	private List<UserBean> userList;
	/**
	 * Starts true so the first pull-up may request page 2; it is set only from the more flag of
	 * each response.
	 */
	private boolean isMore = true;

	private PreferenceUtils preferences;
	private String uid;
	private String pwd;
	private String upwd;
	private String uname;
	private String token;

	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.act_it, null);
	}

	/**
	 * Reuses the view built on first creation; a retained view is detached by clearing its old
	 * parent first, because Android refuses to add a view that already has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (baseView == null) {
			baseView = setBaseView();
			initView();
		} else {
			ViewGroup parent = (ViewGroup) baseView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
		return baseView;
	}

	private void setupView() {
		header = (TitleBarView) baseView.findViewById(R.id.header);
		header.getCenterTitle().setText("附近的人");//"附近的人"
		header.getRightBtn().setVisibility(View.INVISIBLE);
		header.getLeftBtn().setVisibility(View.GONE);
		mListView = (PullToRefreshListView) baseView.findViewById(R.id.xListView);

		mListView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnScrollListener(pauseOnScrollListener);
		mListView.getRefreshableView().setFooterDividersEnabled(true);
		mListView.setRefreshing();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				Intent toPersonINfo = new Intent(getActivity(),
						PersonInfoActivity.class);
				// The refreshable ListView counts the library's header row, so click position 1
				// maps to userList index 0.
				UserBean userBean = userList.get(position - 1);
				toPersonINfo.putExtra("user", userBean);
				getActivity().startActivity(toPersonINfo);
			}
		});
	}

	// 刷新
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageIndex = 1;
			initListView();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// When the last response had more set to false, pageIndex stays put and only the
			// refresh indicator is stopped.
			if (isMore) {
				pageIndex++;
				initListView();
			} else {
				onLoad();
			}
		}
	};

	/**
	 * With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	/**
	 * One-based page sent as the page parameter; for example, pull-down sets 1, then two pull-ups
	 * request 2 and 3.
	 */
	int pageIndex = 1;

	private void initListView() {
		RequestParams parames = new RequestParams();
		parames.put("uid", uid);
		parames.put("page", String.valueOf(pageIndex));
		parames.put("token", token);

		// device, time and sign come from NetTools.getmap, and uid is put again from the
		// application's preference map rather than from the value read in initView.
		Map<String, String> map_all = NetTools.getmap(getActivity());
		parames.put("uid",
				MyApplication.getInstance().getPerferceMap()
						.get("uid"));
		parames.put("device", map_all.get("device"));
		parames.put("time", map_all.get("time"));
		parames.put("sign", map_all.get("sign"));

		HttpRestClient.postHttpHuaShangha(getActivity(), "nearby.action",
				parames, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						List<UserBean> merchantsBeans = new ArrayList<UserBean>();
						try {
							JSONObject data = response.getJSONObject("data");
							String moString = data.getString("more");
							// Only the exact string false ends paging; any other value, including
							// true, keeps pull-up loading enabled.
							if ("false".equals(moString)) {
								isMore = false;
							} else {
								isMore = true;
							}

							Gson gson = new Gson();
							// Gson maps the nearby array to UserBean objects; a missing data, more
							// or nearby key throws JSONException, which is only printed, so onLoad
							// is not reached.
							merchantsBeans = gson.fromJson(
									data.getJSONArray("nearby").toString(),
									new TypeToken<List<UserBean>>() {
									}.getType());

							// An empty first page clears the list, and an empty page still calls
							// onLoad so the refresh indicator is stopped.
							if (merchantsBeans.size() > 0) {
								// Example: page 1 with 20 users replaces the list with those 20,
								// then page 2 with 10 more gives 30.
								if (pageIndex == 1) {
									userList.clear();
									userList.addAll(merchantsBeans);
									notifyNearAdapter();
								} else {
									userList.addAll(merchantsBeans);
									notifyNearAdapter();

								}
								onLoad();
							} else {
								if (pageIndex == 1) {
									userList.clear();
									notifyNearAdapter();
								}
								ToastUtil.toasts(getActivity(), "没有更多数据");
								onLoad();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						ToastUtil.toasts(getActivity(), "加载失败");
						onLoad();
					}
				});
	}

	@Override
	public void onStop() {
		super.onStop();
		if (httpPost != null && httpPost.getRequest() != null) {
			httpPost.getRequest().abort();
		}
	}

	@Override
	protected void release() {
		// Dropping queued runnables and nulling _handler turns both notifyNearAdapter and onLoad
		// into no-ops for any response that arrives later.
		if (_handler != null) {
			_handler.removeCallbacksAndMessages(null);
		}
		_handler = null;
		if (httpPost != null && httpPost.getRequest() != null) {
			httpPost.getRequest().abort();
		}
		System.gc();
	}

	/**
	 * Notifies the adapter through the main-thread handler, so after release the data changes but
	 * the list is not refreshed.
	 */
	private void notifyNearAdapter() {
		if (_handler != null) {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					nearAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void onLoad() {

		// Runs on the main thread via _handler; besides stopping the indicator, it shows a toast
		// whenever userList is still empty and the fragment is attached.
		if (_handler != null) {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
					if (userList.isEmpty() && getActivity() != null) {
						Toast.makeText(getActivity(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}

	@Override
	protected void click(View view) {
	}

	@Override
	protected void initView() {
		// Empty strings are the defaults when no login has stored uid or token.
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		setupView();
		userList = new ArrayList<UserBean>();
		nearAdapter = new ByNearPersonAdapter(getActivity(), userList);
		mListView.setAdapter(nearAdapter);
		// Bound to the main looper, since onCreateView runs on the main thread; until this line
		// runs, onLoad and notifyNearAdapter skip their work.
		_handler = new Handler();
		mListView.setRefreshing();
	}

}
