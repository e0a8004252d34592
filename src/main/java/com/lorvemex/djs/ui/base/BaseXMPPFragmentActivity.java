/*
 * Base fragment activity that connects a screen to the XMPP event feed and the network-change
 * feed, and gives it a main-thread post helper, an image loader and the local database. onCreate
 * builds the handler, the image loader and the database bound to the stored "uid", then registers
 * this activity with XmppEventNotifyManager and ALConnectionManager. onDestroy unregisters both
 * and calls release, which drops pending callbacks and nulls the handler so later post calls do
 * nothing. Every XMPP and network callback here is an empty default for subclasses to override,
 * XmppIsCallbackEnable returns false and XmppGetItemName returns null.
 */
package com.lorvemex.djs.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.listener.UIThreadServer;
import com.lorvemex.djs.sqlite.ISQLiteDBService;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.pojo.LocalData;
import com.lorvemex.djs.xmpp.utils.android.net.ALConnectionManager;
import com.lorvemex.djs.xmpp.utils.android.net.ALNetworkChangedListener;

/**
 * 基类
 */
public abstract class BaseXMPPFragmentActivity extends BaseCommonFragmentActivity implements UIThreadServer, IXmppNotify, ALNetworkChangedListener {
	/**
	 * Created in onCreate; its cache is emptied on every onStop, so it must not be used before
	 * onCreate.
	 */
	protected ImageLoader mImageLoader = null;
	/**
	 * Created in onCreate on the thread that runs it and set to null in release; post and
	 * postDelayed check it, so runnables sent after release are dropped without error.
	 */
	private Handler _handler = null;
	/**
	 * Fetched only after initLoginUserId, so subclasses get the database tied to the current
	 * user's id.
	 */
	public ISQLiteDBService sqliteDBService;// 本地数据库
	/**
	 * Reused across showToast calls so a new message replaces the text of the one already showing
	 * instead of queuing another toast.
	 */
	private Toast mToast;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_handler=new Handler();
		mImageLoader=new ImageLoader(getApplicationContext());
		// Must run before getInstence so the database singleton is bound to the id stored under
		// "uid" in the preference map.
		SQLiteDBService.initLoginUserId(MyApplication.getInstance().getPerferceMap().get("uid"));
		sqliteDBService = SQLiteDBService.getInstence();
		// Paired with the removals in onDestroy; dropping those would leave this activity
		// registered after it is destroyed.
		XmppEventNotifyManager.getInstence().registerListener(this);
		ALConnectionManager.AddNetworkChangedListener(this);
	}

	@Override
	protected void initTitleView() {
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void click(View v) {
		
	}

	@Override
	protected void release() {
		if (_handler != null) {
			// A null token removes every pending runnable and message, including delayed ones
			// queued by postDelayed.
			_handler.removeCallbacksAndMessages(null);
		}
		_handler = null;
		super.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mImageLoader.clearCache();
		// Asks the runtime for a collection after the image cache is released; the runtime may
		// ignore the request.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
		release();
	}
	
	@Override
	public void post(final Runnable runnable) {
		if (_handler != null) 
			_handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (!isFinishing()) {
						runnable.run();
					}
				}
			});
	}

	@Override
	public void postDelayed(final Runnable runnable, long timeInMills) {
		if (_handler != null) 
			_handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (!isFinishing()) {
						runnable.run();
					}
				}
			}, timeInMills);
	}

	protected void displayImage(String uri, ImageView image) {
		mImageLoader.DisplayImage(uri, image, false);
	}

	@Override
	protected void showToast(final String text) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(text);
				}
				mToast.show();
			}
		});
	}

	@Override
	protected void showToast(int resId) {
		// Resolves the string resource first, then goes through the same post path.
		showToast(getString(resId));
	}

	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType connectionType) {
		
	}

	@Override
	public void onDataConnectionLost() {
		
	}

	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState) {}

	@Override
	public void XmppLoginedEvent(LocalData loginData) {	}

	@Override
	public void XmppLogoutEvent() {	}

	@Override
	public void XmppConnectionLostEvent(String exceptionMessage) {}

	@Override
	public void XmppAuthFailedEvent(String errorMessage) {}

	@Override
	public void XmppOnConflictEvent() {}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {}

	@Override
	public void XmppOnMessageReceipt() {}

	/**
	 * Returns false by default; subclasses override it to report a different value.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage msg) {}

	@Override
	public void XmppOnGroupMessageReceipt() {}

	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {}

	@Override
	public void sendGroupAddMemberBack(IQ mMessage) {}

	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {}

	@Override
	public void sendGroupQuietBack(IQ mMessage) {}

	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {}

	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {}

	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {}

	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {}

	@Override
	public void sendGroupRequestDealWithBack(IQ mMessage) {}

	@Override
	public void sendGroupGetOfflinMessageBack(IQ mMessage) {}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {}

	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {}

	@Override
	public void ReciverNOTIFY_joinrequest(IQ mMessage) {}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ mMessage) {}

	@Override
	public void ReciverNOTIFY_invite(IQ mMessage) {}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ mMessage) {}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ mMessage) {}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ mMessage) {}

	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ mMessage) {}

	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ mMessage) {}

	@Override
	public void ReciverGroupChatNotify(IQ mMessage) {}
	
	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {}
	
	@Override
	public void getGroupOfflineMessageBack(IQ iq) {}
}
