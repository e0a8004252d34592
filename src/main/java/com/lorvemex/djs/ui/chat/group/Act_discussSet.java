/*
 * Settings screen for a discussion group passed in the "group" intent extra. It shows the group
 * name and fills a grid with members loaded from groupmember.action. It can leave the group, or
 * upgrade it to a circle if the user is its creator. Both actions send an IQ through
 * XmppMSGManager. Replies come back through the overridden sendGroup…Back callbacks, which this
 * screen enables by returning true from XmppIsCallbackEnable. isHarmas is computed once in
 * onCreate and gates the upgrade.
 */
package com.lorvemex.djs.ui.chat.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil.ConfigCacheModel;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.GetCircleMemberListParse;
import com.lorvemex.djs.adapter.MemberGridAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.views.MyGridView;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组设置
 */
public class Act_discussSet extends BaseXMPPActivity {
	private TitleBarView title;
	private TextView tv_name;
	private RelativeLayout rl_upleve;
	private RelativeLayout rl_reciver;
	private MyGridView gv_member;
	private Button btn_loginout;

	/**
	 * Kept as a field so sendGroupLeveUpBack can close it when the upgrade reply arrives.
	 */
	private Dialog dialog;

	private Group group;
	/**
	 * Replaced with a fresh list on every initList call, so reloads never accumulate old
	 * parameters.
	 */
	private List<RequestParameter> requestparam;
	private AsyncHttpPost httpPost;
	private MemberGridAdapter adapter;

	/**
	 * True only when the stored "uid" equals the uid of the group's getHarmast() user; it stays
	 * false when the group, preference map or that user is null.
	 */
	private boolean isHarmas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dicussset);
		group = (Group) getIntent().getSerializableExtra("group");
		if (group != null && MyApplication.getInstance().getPerferceMap() != null && group.getHarmast() != null)
			isHarmas = (MyApplication.getInstance().getPerferceMap().get("uid")).equals(group.getHarmast().getUid());
		setupView();
		// setupView and initList use group without the null check applied above, so the "group"
		// extra must be present.
		initList();
	}

	private void setupView() {

		title = (TitleBarView) findViewById(R.id.title);
		title = (TitleBarView) findViewById(R.id.title);
		title.getCenterTitle().setText("讨论组设置");
		title.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(group.getName());
		rl_upleve = (RelativeLayout) findViewById(R.id.rl_upleve);

		rl_upleve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showDialog(Act_discussSet.this);
			}
		});
		rl_reciver = (RelativeLayout) findViewById(R.id.rl_reciver);
		rl_reciver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This row only shows a "coming soon" toast.
				showToast("正在开发，敬请期待");
			}
		});
		gv_member = (MyGridView) findViewById(R.id.gv_member);
		btn_loginout = (Button) findViewById(R.id.btn_loginout);
		btn_loginout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing is sent when the preference map is null. Otherwise an IQ addressed to
				// "<uid>@ai" carries the group, and the outcome arrives in sendGroupQuietBack.
				if (MyApplication.getInstance().getPerferceMap() != null) {
					IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "");
					iq.setGroup(group);
					XmppMSGManager.getInstence().sendGroupQuiet(iq);
				}
			}
		});
	}

	private void initList() {

		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		// uid and token come from the preference map here, unlike ActMemberList, which takes the
		// token from MyApplication.getToken().
		if (MyApplication.getInstance().getPerferceMap() != null) {
			requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap()
					.get("uid")));
			requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap()
					.get("token")));
		}
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(final Object o) {
						Dlog.i("info", "FraSimplenessPersonal success==" + o);
						post(new Runnable() {
							@Override
							public void run() {
								// The cast and null check run inside the posted Runnable, so a
								// null result leaves the grid unchanged.
								ArrayList<UserBean> memberlist = (ArrayList<UserBean>) o;
								if (memberlist != null) {
									// The member list is stored on the group first, because
									// MemberGridAdapter is built from the group, not the list.
									group.setMemberList(memberlist);
									adapter = new MemberGridAdapter(group, Act_discussSet.this);
									gv_member.setAdapter(adapter);
								}

							}
						});

					}

					@Override
					public void onError(Object o) {
						Dlog.i("info", "FraSimplenessPersonal error==" + o.toString());
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);

	}

	@Override
	public boolean XmppIsCallbackEnable() {
		// Returns true, unlike the rename and member-list screens, so the XMPP reply callbacks
		// below are in use.
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "讨论组设置";
	}

	@SuppressWarnings("deprecation")
	private void showDialog(Context context) {
		// A new dialog is made on every tap and replaces the field's previous one.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.view_dialog_upleve);
		dialog.show();
		TextView tv_cance = (TextView) dialog.findViewById(R.id.tv_cance);
		tv_cance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog closes first. A non-creator then gets only a toast, and with no
				// preference map nothing happens at all.
				dialog.cancel();
				if (MyApplication.getInstance().getPerferceMap() != null) {
					if (isHarmas) {
						IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "");
						iq.setGroup(group);
						XmppMSGManager.getInstence().sendGroupLeveUp(iq);
					} else {
						showToast("讨论组创建者可以升级");
					}
				}
			}
		});

	}

	@Override
	public void sendGroupQuietBack(IQ mMessage) {
		// After the base handling, the local group record, its group messages and its S messages
		// are deleted by group id, then the screen returns to ActHost.
		super.sendGroupQuietBack(mMessage);
		showToast("您已经成功退出该讨论组");
		sqliteDBService.deleteMyGroupBygroupId(group.getGroupId());
		sqliteDBService.deleteGroupMessageByGroupId(group.getGroupId());
		sqliteDBService.deleteSMessageByGroupId(group.getGroupId());
		Intent intent = new Intent(this, ActHost.class);
		// CLEAR_TOP brings an existing ActHost forward and removes the activities above it,
		// including this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {
		super.sendGroupLeveUpBack(mMessage);
		// Group name and id for the toast are read from the IQ's map entries "name" and "id".
		showToast("您的讨论组成功升级圈子，圈子名称=" + mMessage.getMap().get("name") + "圈子id="
				+ mMessage.getMap().get("id"));
		// The null check covers a reply arriving when the dialog was never shown.
		if (dialog != null)
			dialog.cancel();
	}

	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {
		super.sendGroupDeleteMemberBack(mMessage);
		// A member was removed, so the grid is reloaded from the server.
		initList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 with RESULT_OK reloads the members; any other result is ignored.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 10:
				initList();
				break;
			}
	}

}
