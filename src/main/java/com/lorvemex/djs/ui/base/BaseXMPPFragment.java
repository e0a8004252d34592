/*
 * Fragment counterpart of BaseXMPPActivity. It registers for XMPP events and network changes in
 * onCreate and unregisters in onDestroy, and gives every callback a default. Work sent through
 * post or postDelayed runs on a Handler only while the fragment is still attached and not being
 * removed. Because release runs in onDestroyView, a fragment kept on the back stack loses its
 * handler while its view is gone but keeps receiving events. Only the connection-state and
 * conflict callbacks do anything by default: one logs, the other shows a toast.
 */
package com.lorvemex.djs.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.listener.UIThreadServer;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.pojo.LocalData;
import com.lorvemex.djs.xmpp.utils.android.net.ALConnectionManager;
import com.lorvemex.djs.xmpp.utils.android.net.ALNetworkChangedListener;

public abstract class BaseXMPPFragment extends BaseCommonFragment implements
        UIThreadServer, ALNetworkChangedListener, IXmppNotify {

    /**
     * Null after release until onViewCreated makes a new one; post and postDelayed drop work while
     * it is null.
     */
    private Handler _handler;
    /**
     * Built in onCreate, once the fragment is attached and getActivity() returns the host.
     */
    protected ImageLoader mImageLoader;
    /**
     * One Toast per fragment, created on first showToast and then reused.
     */
    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so posting works even before the first view exists.
        _handler = new Handler();
        mImageLoader = new ImageLoader(getActivity());
        // Listeners live from onCreate to onDestroy, longer than the view, so callbacks can arrive
        // while the view is gone.
        XmppEventNotifyManager.getInstence().registerListener(this);
        ALConnectionManager.AddNetworkChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new handler is made only when release cleared the old one, which happens on a return
        // from the back stack.
        if (_handler == null) {
            _handler = new Handler();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void click(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release runs when the view is destroyed, so a fragment kept on the back stack can no
        // longer post after its view is gone; onViewCreated makes a new handler when the view
        // comes back.
        release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmppEventNotifyManager.getInstence().unRegisterListener(this);
        ALConnectionManager.removeNetworkChangedListener(this);
    }

    @Override
    protected void release() {
        if (_handler != null) {
            // A null token removes all pending work, delayed runnables included.
            _handler.removeCallbacksAndMessages(null); // 移除所有回调和消息
        }
        // Nulled after clearing so nothing posted later gets queued until the view is recreated.
        _handler = null;
        super.release();
    }

    public abstract String XmppGetItemName();

    public abstract boolean XmppIsCallbackEnable();

    /**
     * Returns false when the fragment is detached, being removed or has no host activity. For
     * example, a runnable posted just before the fragment is removed is skipped when it runs.
     */
    private boolean isNeedToUpdateUI() {
        if (isDetached() || isRemoving() || getActivity() == null) {
            return false;
        }

        return true;
    }

    protected void showToast(final String content) {
        post(new Runnable() {

            @Override
            public void run() {
                // Uses the application context, so the Toast does not hold the host activity; it
                // lasts LENGTH_SHORT, not LENGTH_LONG as in BaseXMPPActivity.
                if (mToast == null) {
                    mToast = Toast.makeText(MyApplication.getInstance(), content,
                            Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        });
    }

    protected void showToast(int strId) {
        // The string is resolved through the fragment's host, so this needs the fragment to be
        // attached when called.
        showToast(this.getString(strId));
    }

    public void post(final Runnable runnable) {
        if (_handler != null) {
            _handler.post(new Runnable() {

                @Override
                public void run() {
                    // Checked when the runnable runs, so work queued before the fragment is
                    // detached or removed is skipped.
                    if (isNeedToUpdateUI()) {
                        runnable.run();
                    }
                }
            });
        }
    }

    public void postDelayed(final Runnable runnable, long timeInMills) {
        if (_handler != null) {
            _handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Same attachment check as post, made when the delay ends.
                    if (isNeedToUpdateUI()) {
                        runnable.run();
                    }
                }
            }, timeInMills);
        }
    }

    protected void displayImage(String url, ImageView imageView) {
        // Uses the loader built in onCreate from the host activity.
        mImageLoader.DisplayImage(url, imageView, false);
    }

    @Override
    public void onDataConnectionEstablished(
            com.lorvemex.djs.xmpp.utils.android.net.ALConnectionManager.ALConnectionType type) {

    }

    @Override
    public void onDataConnectionLost() {

    }

    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState,
                                             XmppConnectionState lastState) {
        // Both states go into the log tag and the message is empty.
        Log.e(newState.toString() + ">>>>>>>" + lastState.toString(), "");
        Log.e("链接状态改变了", "");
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
        // Shown directly through getActivity() rather than through post, so the isNeedToUpdateUI
        // check does not apply here.
        Toast.makeText(getActivity(), "被踢下线了", Toast.LENGTH_SHORT).show();

    }

    /**
     * The message, group and notify callbacks from here down have empty bodies and act only when a
     * subclass overrides them.
     */
    @Override
    public void XmppOnNewMessageArrivedEvent(Message message, ChatMessage chatMessage) {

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
