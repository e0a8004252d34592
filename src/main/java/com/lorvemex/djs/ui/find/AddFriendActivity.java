/*
 * A paged list of people that can be searched, and that can pick several users and send each a
 * friend request over XMPP. The "showCheck" extra chooses the mode. MY_RECOMMEND_MEMBER changes
 * the title, hides the search bar and switches from searchperson.action to recommendlist.action.
 * Pull gestures, the search button and the initial refresh all call initListView, which posts a
 * request and merges each page into lt. In ADD_FRIEND mode the adapter reports selections to
 * addListener, which reveals the title's add button that triggers addFriends.
 */
package com.lorvemex.djs.ui.find;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.KeywordSelectPersonParse;
import com.lorvemex.djs.adapter.FindPersonAdapter;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.views.ClearEditText;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends BaseXMPPActivity {

	TitleBarView seach_title;

	PullToRefreshListView seach_card_listView;
	FindPersonAdapter adapter;
	/**
	 * Next page to request, starting at 1. It is reset to 1 on pull-down or a new search, and
	 * advanced only when a page returns users.
	 */
	int page = 1;
	private Handler handler = new Handler();
	/**
	 * Backing list shared with the adapter, so it is cleared and appended in place rather than
	 * replaced.
	 */
	private ArrayList<UserBean> lt = new ArrayList<UserBean>();
	ClearEditText filter_edit;
	Button seach_cancle;
	private String searchKey;
	private HashMap<String, Object> map;
	/**
	 * Null when the extra is absent; the constant-first equals checks below then match nothing,
	 * leaving the layout title and the plain adapter.
	 */
	private String type = "";
	public static final String ADD_FRIEND = "add_friend";
	private Dialog dialog;
	public static final String ALL_FRIEND = "all_friend";

	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
	// 上下拉的监听事件
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			// Reloads the first page; lt is cleared only when that page's response arrives, not
			// here.
			initListView();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Keeps page as the last non-empty result left it, so this fetches the following page.
			initListView();
		}
	};
	private AsyncHttpPost httpPost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_card);
		// 1.add_friend:添加好友
		// 2.all_friend :显示所有好友
		type = getIntent().getStringExtra("showCheck");
		setupView();

	}

	private void setupView() {
		dialog = DialogUtil.getCenterProgressDialog(this, "请稍等...", true);
		seach_title = (TitleBarView) findViewById(R.id.seach_title);
		if (ADD_FRIEND.equals(type)) {
			seach_title.getCenterTitle().setText("搜索人");
		} else if (ALL_FRIEND.equals(type)) {
			seach_title.getCenterTitle().setText("所有人");
		} else if (MY_RECOMMEND_MEMBER.equals(type)) {
			seach_title.getCenterTitle().setText("我推荐的用户");
			findViewById(R.id.layout_search).setVisibility(View.GONE); // 关闭搜索栏
		}
		seach_title.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加好友
				addFriends();
			}
		});
		seach_title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override // 返回上一个界面
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard opened by filter_edit before leaving the screen.
				imm.hideSoftInputFromWindow(filter_edit.getWindowToken(), 0);
				finish();
			}
		});
		seach_card_listView = (PullToRefreshListView) this.findViewById(R.id.seach_card_listView);
		seach_card_listView.getRefreshableView().setSelector(R.color.color_transparent);
		seach_card_listView.setOnRefreshListener(refreshListener);
		seach_card_listView.setMode(PullToRefreshBase.Mode.BOTH);
		seach_card_listView.setOnScrollListener(pauseOnScrollListener);
		seach_card_listView.getRefreshableView().setFooterDividersEnabled(true);
		// Puts the list into its refreshing state; with this pull-to-refresh library that calls
		// the refresh listener above, which loads the first page.
		seach_card_listView.setRefreshing();
		filter_edit = (ClearEditText) this.findViewById(R.id.filter_edit);
		filter_edit.setHint("请输入搜索人");
		seach_cancle = (Button) this.findViewById(R.id.seach_cancle);
		seach_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new search restarts at page 1 and drops any selected users, hiding the add
				// button until something is selected again.
				searchKey = filter_edit.getText().toString();
				page = 1;
				initListView();
				if (adapter != null) {
					adapter.getSelectBeans().clear();
					seach_title.getRightBtn().setVisibility(View.GONE);
				}
			}
		});
	}

	private void initListView() {
		// 获取请求参数
		String url = "searchperson.action";
		if (MY_RECOMMEND_MEMBER.equals(type)) {
			url = "recommendlist.action";
		}
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("page", "" + page));
		// searchKey stays null until the search button is pressed, so the first load sends no
		// keyword typed by the user.
		requestparam.add(new RequestParameter("personkey", searchKey));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, AddFriendActivity.this,
				new KeywordSelectPersonParse(), NetTools.makeUrl(url), requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(final Object data) {
						Logger.d("searchperson", data.toString());
						// Stored in a field so the posted Runnable can read the parsed result; its
						// "ub" entry holds the page's users.
						map = (HashMap<String, Object>) data;
						post(new Runnable() {
							public void run() {
								// Example: page 1 returns 10 users, so lt is cleared and filled
								// with 10 and page becomes 2. A pull-up then asks for page 2; if
								// that is empty, page stays 2 and "没有更多数据" is shown.
								if (page == 1) {
									lt.clear();
								}
								@SuppressWarnings("unchecked")
								ArrayList<UserBean> list = (ArrayList<UserBean>) map.get("ub");
								if (list.size() > 0) {
									lt.addAll(list);
									page++;
									// The adapter is built once, on the first non-empty page; only
									// ADD_FRIEND mode passes addListener, so only that mode can
									// reveal the add button.
									if (adapter == null) {
										if (ADD_FRIEND.equals(type)) {
											adapter = new FindPersonAdapter(lt, AddFriendActivity.this, addListener);
										} else {
											adapter = new FindPersonAdapter(lt, AddFriendActivity.this);
										}
										seach_card_listView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									ToastUtil.toasts(getApplicationContext(), "没有更多数据");
								}
								// The success, error and failure paths each end the refresh
								// animation, so the list never stays stuck in its loading state.
								seach_card_listView.onRefreshComplete();
							}
						});
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ActseekPerson onFail==" + e.toString());
						post(new Runnable() {
							public void run() {
								seach_card_listView.onRefreshComplete();
								Toast.makeText(AddFriendActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
							}
						});

					}

					@Override
					public void onError(Object data) {
						Dlog.i("info", "ActseekPerson onError==" + data.toString());
						post(new Runnable() {
							public void run() {
								seach_card_listView.onRefreshComplete();
								Toast.makeText(AddFriendActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}

	// 选中人数变化时更新添加按钮
	private FindPersonAdapter.AddListener addListener = new FindPersonAdapter.AddListener() {

		@Override
		public void add(int count) {
			if (count > 0) {
				seach_title.getRightBtn().setVisibility(View.VISIBLE);
				seach_title.getRightBtn().setText(String.format("添加(%d)", count));

			} else {
				seach_title.getRightBtn().setVisibility(View.GONE);
			}
		}
	};
	public static final String MY_RECOMMEND_MEMBER = "recommend_memeber";

	private void addFriends() {
		HashMap<String, UserBean> userMap = adapter.getSelectBeans();
		if (XmppMSGManager.getInstence().isLogined()) {
			String myId=MyApplication.getInstance().getPerferceMap().get("uid");
			for (Map.Entry<String, UserBean> entry : userMap.entrySet()) {
				UserBean userBean=entry.getValue();
				IQ iq = new IQ(myId+"@ai", "sns.ai");
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid",userBean.getUid());
				map.put("post", "加好友");
				iq.setMap(map);

				XmppMSGManager.getInstence().sendGroupMakeFriend(iq);
			}
			finish();
		} else {
			Logger.e("addFriends", "xmpp 未登录");
			ToastUtil.toasts(getApplicationContext(), "添加失败");
		}
	
	}
}
