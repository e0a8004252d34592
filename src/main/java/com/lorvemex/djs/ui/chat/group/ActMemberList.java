/*
 * Shows the members of a group passed in the "group" intent extra as a list. On create it sets the
 * title bar and posts gid, uid, token and base parameters to groupmember.action.
 * GetCircleMemberListParse turns the reply into an ArrayList of UserBean. That list is handed
 * through post to init, which binds a MemberListAdapter. Errors and failures are ignored, so the
 * list simply stays empty.
 */
package com.lorvemex.djs.ui.chat.group;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil.ConfigCacheModel;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.GetCircleMemberListParse;
import com.lorvemex.djs.adapter.MemberListAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ActMemberList extends BaseXMPPActivity {
	private ListView lv_memberlist;

	/**
	 * Must be present in the intent; getMemberList calls group.getGroupId() without a null check.
	 */
	private Group group;
	private AsyncHttpPost httpPost;
	private MemberListAdapter adapter;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		// Returns null as the item name, unlike the other screens here, which return a label.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_memberlist);
		// Read before getMemberList, which needs the group id.
		group = (Group) getIntent().getSerializableExtra("group");
		setupView();
		getMemberList();
	}

	private void setupView() {
		TitleBarView head = (TitleBarView) findViewById(R.id.header);

		head.setTitleText("群组成员");

		head.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_memberlist = (ListView) findViewById(R.id.lv_memberlist);
	}

	/**
	 * Each call makes a new adapter over the given list and replaces any previous one.
	 */
	private void init(ArrayList<UserBean> memberlist) {
		adapter = new MemberListAdapter(this, memberlist);
		lv_memberlist.setAdapter(adapter);
	}

	private void getMemberList() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		// The uid parameter is left out when no user bean is set, but the token is still sent.
		if (MyApplication.getInstance().getUserBean() != null) {
			requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getUserBean().getUid()));
		}
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getToken()));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {

						// Unchecked cast; it relies on the parser producing an ArrayList of
						// UserBean or null.
						final ArrayList<UserBean> memberlist = (ArrayList<UserBean>) o;
						// A null result leaves the list unbound.
						if (memberlist != null)
							post(new Runnable() {
								@Override
								public void run() {
									init(memberlist);
								}
							});
					}

					@Override
					public void onError(Object o) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

}
