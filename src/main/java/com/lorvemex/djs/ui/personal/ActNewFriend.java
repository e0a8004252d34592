/*
 * Lists the friend requests the signed-in user has received and keeps that list current. onCreate
 * binds the list to the adapter and fetches the requests over HTTP with the stored uid and token.
 * Each answer replaces the whole list and shows the empty text when nothing came back. A request
 * notification arriving over XMPP fetches the list again. An agree reply marks the matching
 * requests as agreed and asks the application to refresh its contacts.
 */
package com.lorvemex.djs.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.FriendRequestListParse;
import com.lorvemex.djs.adapter.FriendRequestAdapter;
import com.lorvemex.djs.bean.FriendRequestListBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友：收到的加好友申请，逐条同意。An accepted request shows as agreed and the contacts list
 * is asked to refresh.
 */
public class ActNewFriend extends BaseXMPPActivity {
	private TitleBarView head;
	private ListView listView;
	private TextView emptyText;
	private ArrayList<FriendRequestListBean> list = new ArrayList<FriendRequestListBean>();
	private FriendRequestAdapter adapter;

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "ActNewFriend";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newfriend);
		head = (TitleBarView) findViewById(R.id.head);
		head.getCenterTitle().setText("新的朋友");
		head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.lv_List);
		emptyText = (TextView) findViewById(R.id.emptyText);
		adapter = new FriendRequestAdapter(list, this);
		listView.setAdapter(adapter);
		httpRequest();
	}

	private void httpRequest() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// uid and token come from the stored preferences, and the base request parameters from
		// NetTools are appended after them.
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new FriendRequestListParse(), NetTools.makeUrl("friendrequestlist.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(final Object o) {
						post(new Runnable() {
							@Override
							public void run() {
								// The list is cleared before it is filled, so a repeated fetch
								// replaces the earlier requests instead of adding duplicates. A
								// null result leaves the list empty, which shows the empty text.
								list.clear();
								if (o != null) {
									list.addAll((List<FriendRequestListBean>) o);
								}
								adapter.notifyDataSetChanged();
								// The empty text follows the list after every successful fetch,
								// including the first.
								emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
							}
						});
					}

					// Both failure paths show the same toast and keep whatever list was already
					// shown.
					@Override
					public void onError(Object o) {
						showToast("获取好友申请失败");
					}

					@Override
					public void onFail(Exception e) {
						showToast("获取好友申请失败");
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {
		// A notification does not insert the single new request; it refetches the whole list, and
		// the clear in onSuccess keeps this from duplicating rows.
		httpRequest();
	}

	@Override
	public void sendGroupAgreeFriendBack(final IQ mMessage) {
		post(new Runnable() {
			@Override
			public void run() {
				for (FriendRequestListBean bean : list) {
					// Every request whose uid matches the agreed uid is marked, so repeated
					// requests from one sender all change. Each bean's uid must be non-null,
					// because equals is called on it.
					if (bean.getUid().equals(mMessage.getMap().get("uid"))) {
						// Marks the request as agreed with the ask value "B".
						bean.setAsk("B");
					}
				}
				adapter.notifyDataSetChanged();
				showToast("已添加为好友");
				// The contacts list is refreshed only after the rows are updated and the toast is
				// shown.
				MyApplication.getInstance().upcontactslist();
			}
		});
	}
}
