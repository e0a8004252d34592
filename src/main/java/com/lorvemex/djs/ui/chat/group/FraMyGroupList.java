/*
 * Shows the signed-in user's groups in a list. On view creation it reads the stored login values,
 * wires the search bar, then posts a minegroup.action request carrying uid, status 1, token and
 * the NetTools base parameters on the shared thread pool. A successful reply is saved group by
 * group into the local SQLite store and then shown. A failed request shows whatever that store
 * already holds, so the list can still fill without a working connection. Both callbacks attach
 * the adapter only inside a Runnable given to the base fragment's post(...), never directly from
 * the request callback.
 */
package com.lorvemex.djs.ui.chat.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.MyGroupListParse;
import com.lorvemex.djs.adapter.MyGroupListAdapter;
import com.lorvemex.djs.adapter.SearchMyGroupListAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FraMyGroupList extends BaseXMPPFragment {
	private PullToRefreshListView pulltorefreshlv_List;
	private ListView lv_List;
	private RelativeLayout rl_search;
	private TextView tv_search;
	private ArrayList<Group> groupList;
	private MyGroupListAdapter adapter;
	private AsyncHttpPost httpPost;
	private String uname, upwd, uid, token;
	private PreferenceUtils preferences;
	private String pwd;
	private EditText et_search;
	private Button btn_cance;
	private PopupWindow searchPop;
	private ArrayList<Group> search_groupList;
	private SearchMyGroupListAdapter search_adapter;
	private ListView search_list;
	private InputMethodManager imm;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FraMyGroupList";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_mygrouplist, container, false);
		// Every key defaults to an empty string, so a missing login still sends the request below,
		// just with an empty uid or token.
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		uname = preferences.getString("Login_uname", "");
		upwd = preferences.getString("Login_upwd", "");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		// setupView must run before initListView, because the request callbacks set their adapter
		// on lv_List, which setupView looks up.
		setupView(view);
		initListView();
		return view;
	}

	private void setupView(View view) {
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		lv_List = (ListView) view.findViewById(R.id.lv_List);
		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		// The search bar is forced visible here whatever the layout declares.
		rl_search.setVisibility(View.VISIBLE);
		// Tapping the search text does not filter this list in place; it opens ActByGroupSelect as
		// a separate screen.
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ActByGroupSelect.class);
				startActivity(intent);
			}
		});
	}

	private void initListView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("status", "1"));
		requestparam.add(new RequestParameter("token", token));
		// The shared base parameters from NetTools are appended after the three request-specific
		// ones.
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		// MyGroupListParse turns the raw reply into the object handed to onSuccess, and the
		// refresh-timeout cache setting is passed along with it.
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
				new MyGroupListParse(), NetTools.makeUrl("minegroup.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object o) {
						// Unchecked cast: it relies on MyGroupListParse producing an ArrayList of
						// Group.
						groupList = (ArrayList<Group>) o;
						if (groupList != null) {
							for (Group group : groupList) {
								// Each group is written to SQLite, and this is the store that
								// onFail reads back when a later request fails.
								SQLiteDBService.getInstence().saveMyGroup(group);
							}
						}
						post(new Runnable() {
							@Override
							public void run() {
								adapter = new MyGroupListAdapter(groupList,
										getActivity());
								lv_List.setAdapter(adapter);
							}
						});
					}

					@Override
					public void onFail(Exception e) {
						// fall back to the locally cached groups
						groupList = SQLiteDBService.getInstence()
								.getMyGroupList();
						// The view is touched only inside post(...), as in onSuccess, rather than
						// directly in this callback.
						post(new Runnable() {
							@Override
							public void run() {
								adapter = new MyGroupListAdapter(groupList,
										getActivity());
								lv_List.setAdapter(adapter);
							}
						});
					}

					@Override
					public void onError(Object o) {
					}
				});
		// The request starts running as soon as it is queued, so the callbacks may fire at any
		// point after this returns.
		DefaultThreadPool.getInstance().execute(httpPost);
		// The request is recorded in requestList, a list held by the base fragment.
		requestList.add(httpPost);
	}

}
