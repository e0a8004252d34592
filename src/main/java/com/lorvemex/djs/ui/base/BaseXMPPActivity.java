/*
 * Base for activities that take part in XMPP messaging. onCreate registers the activity with
 * XmppEventNotifyManager for chat and group events and with ALConnectionManager for network
 * changes, and onDestroy unregisters both. Every event and network callback has an empty body
 * here, so a subclass overrides only the ones it uses. A Handler built in onCreate, and so bound
 * to the main thread's looper, runs work given to post and postDelayed. release empties that
 * handler before the base class aborts requests. showToast reuses one Toast for all messages.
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

public abstract class BaseXMPPActivity extends BaseCommonAcitivty implements
        UIThreadServer, IXmppNotify, ALNetworkChangedListener {

    /**
     * Null before onCreate and after release; post and postDelayed then drop the runnable without
     * running it.
     */
    private Handler _handler = null;
    protected ImageLoader mImageLoader = null;
    public Toast mToast;
    /**
     * Taken from the shared SQLiteDBService instance, so every subclass works against the same
     * database service.
     */
    public ISQLiteDBService sqliteDBService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _handler = new Handler();

        mImageLoader = new ImageLoader(getApplicationContext());
        sqliteDBService = SQLiteDBService.getInstence();
        // Registered after the handler exists, so any event callback that calls post has a handler
        // to use.
        XmppEventNotifyManager.getInstence().registerListener(this);
        ALConnectionManager.AddNetworkChangedListener(this);
    }

    @Override
    public void post(final Runnable runnable) {
        if (_handler != null) {
            _handler.post(new Runnable() {

                @Override
                public void run() {
                    // Checked when the runnable runs, not when it is posted, so work queued before
                    // finish() is skipped.
                    if (!isFinishing()) {
                        runnable.run();
                    }
                }
            });
        }
    }

    @Override
    public void postDelayed(final Runnable runnable, long timeInMills) {
        if (_handler != null) {
            _handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Same finishing check as post, made when the delay ends.
                    if (!isFinishing()) {
                        runnable.run();
                    }
                }
            }, timeInMills);
        }
    }

    @Override
    protected void release() {
        if (_handler != null) {
            // A null token removes every pending callback and message on this handler, delayed
            // ones from postDelayed included.
            _handler.removeCallbacksAndMessages(null);
        }
        _handler = null;
        // The handler is emptied and nulled first, so no posted work can run while super aborts
        // requests.
        super.release();
    }

    protected void displayImage(String url, ImageView imageView) {
        // Uses the loader built in onCreate; calling this before onCreate would find mImageLoader
        // still null.
        mImageLoader.DisplayImage(url, imageView, false);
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

    protected void onDestroy() {
        // super.onDestroy runs BaseCommonAcitivty's onDestroy, which calls this class's release.
        // So the handler is emptied before the image cache is cleared and the listeners removed.
        super.onDestroy();
        mImageLoader.clearCache();
        XmppEventNotifyManager.getInstence().unRegisterListener(this);
        ALConnectionManager.removeNetworkChangedListener(this);
    }

    protected void showToast(final String content) {
        // Goes through post, so it may be called from any thread and is dropped once the activity
        // is finishing. The first call creates a long Toast on the application context, and later
        // calls change the text of that same Toast and show it again.
        post(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(MyApplication.getInstance(), content,
                            Toast.LENGTH_LONG);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        });
    }

    /**
     * Left abstract, unlike the empty event callbacks below, so every subclass must supply both.
     */
    public abstract String XmppGetItemName();

    public abstract boolean XmppIsCallbackEnable();


    /**
     * Network callbacks from ALConnectionManager; empty until a subclass overrides them.
     */
    @Override
    public void onDataConnectionEstablished(
            com.lorvemex.djs.xmpp.utils.android.net.ALConnectionManager.ALConnectionType type) {

    }

    @Override
    public void onDataConnectionLost() {

    }

    /**
     * The XMPP event and group-reply callbacks from here down all have empty bodies and do nothing
     * unless a subclass overrides them.
     */
    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState,
                                             XmppConnectionState lastState) {

    }

    @Override
    public void XmppLoginedEvent(LocalData localData) {

    }

    @Override
    public void XmppLogoutEvent() {

    }

    @Override
    public void XmppConnectionLostEvent(String errorMessage) {

    }

    @Override
    public void XmppAuthFailedEvent(String errorMessage) {

    }

    @Override
    public void XmppOnConflictEvent() {

    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message message, ChatMessage msg) {

    }

    @Override
    public void XmppOnMessageReceipt() {

    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage groupMessage) {

    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ mMessage) {

    }

    @Override
    public void sendGroupAddMemberBack(IQ mMessage) {

    }

    @Override
    public void sendGroupDeleteMemberBack(IQ mMessage) {

    }

    @Override
    public void sendGroupQuietBack(IQ mMessage) {

    }

    @Override
    public void sendGroupLeveUpBack(IQ mMessage) {

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ mMessage) {

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ mMessage) {

    }

    @Override
    public void sendGroupRequestAddBack(IQ mMessage) {

    }

    @Override
    public void sendGroupRequestDealWithBack(IQ mMessage) {

    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ mMessage) {

    }

    @Override
    public void sendGroupMakeFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupAgreeFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupDeleteFriendBack(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

    }

    @Override
    public void ReciverGroupChatNotify(IQ iq) {

    }

    @Override
    public void getGroupOfflineMessageNumbleBack(IQ mMessage) {

    }

    @Override
    public void getGroupOfflineMessageBack(IQ mMessage) {

    }
}
