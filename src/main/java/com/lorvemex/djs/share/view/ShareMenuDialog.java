/*
 * Shows a dialog that sends the current ShareModel as a webpage share to WeChat chat or WeChat
 * Moments through ShareSDK, then reports progress in a system notification. The dialog registers
 * itself as the PlatformActionListener. SDK callbacks are packed into Messages and passed through
 * UIHandler to handleMessage, which turns each outcome into notification text. Every notification
 * reuses one id and is removed by a delayed cancel message. setShareModel must be called before a
 * share button is pressed.
 */
package com.lorvemex.djs.share.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorvemex.djs.R;
import com.lorvemex.djs.share.ShareModel;
import com.mob.tools.utils.UIHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

public class ShareMenuDialog extends FullScreenDialog implements PlatformActionListener, Handler.Callback {

	private ShareModel shareModel;
	private Context mContext;
	/**
	 * These arg1 codes inside an MSG_ACTION_CCALLBACK message tell handleMessage which outcome
	 * occurred.
	 */
	private static final int CALLBACK_DONE = 10;
	private static final int CALLBACK_ERROR = 11;
	private static final int CALLBACK_CANCEL = 12;
	
	/**
	 * These are the what codes: one carries a share outcome, the other cancels the notification
	 * after a delay.
	 */
	private static final int MSG_ACTION_CCALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	
	public ShareMenuDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout_dialog);
		
		// The SDK is initialised on every onCreate, before any platform is fetched. Connection and
		// read timeouts are set to 5000 and 10000 milliseconds.
		ShareSDK.initSDK(mContext);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		
		findViewById(R.id.btn_cancel_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		findViewById(R.id.wechat_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then the params are built from shareModel.
				// shareModel must already be set, or these reads throw NullPointerException.
				dismiss();

				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(shareModel.getTitle());
				sp.setText(shareModel.getText());
				sp.setImageUrl(shareModel.getImage());
				sp.setUrl(shareModel.getAppUrl());
				sp.setImageData(shareModel.getBitmap());
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
				weixin.setPlatformActionListener(ShareMenuDialog.this);
				// Results come back through the listener set above, to onComplete, onError or
				// onCancel. The sharing notice below is posted right after this call returns and
				// is replaced by the result notice, since both use the same id.
				weixin.share(sp);
				
				showNotification(2000, mContext.getString(R.string.sharing));
			}
		});
		
		findViewById(R.id.moments_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(shareModel.getTitle());
				sp.setText(shareModel.getText());
				sp.setImageUrl(shareModel.getImage());
				sp.setUrl(shareModel.getAppUrl());
				sp.setImageData(shareModel.getBitmap());
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// Same steps as the chat button; only the platform name differs.
				Platform weixin = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
				weixin.setPlatformActionListener(ShareMenuDialog.this);
				weixin.share(sp);
				
				showNotification(2000, mContext.getString(R.string.sharing));
				
			}
		});
		
		// click_view also does nothing but dismiss.
		findViewById(R.id.click_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// arg2 carries the SDK action code and obj the Platform; for this outcome handleMessage
		// reads only arg1.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = CALLBACK_CANCEL;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, ShareMenuDialog.this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = CALLBACK_DONE;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, ShareMenuDialog.this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The stack trace is rendered into memory for the log. Closing a ByteArrayOutputStream has
		// no effect, so bos.toString still returns the text after the finally block.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			t.printStackTrace(new PrintStream(bos));
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.e("ShareError", bos.toString());

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = CALLBACK_ERROR;
		msg.arg2 = action;
		// Here obj is the Throwable rather than the Platform, because handleMessage reads its
		// class name to choose the message.
		msg.obj = t;
		UIHandler.sendMessage(msg, ShareMenuDialog.this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_ACTION_CCALLBACK: {
				switch (msg.arg1) {
					case CALLBACK_DONE:
						showNotification(2000, mContext.getString(R.string.share_completed));
						break;
					case CALLBACK_ERROR:
						// 分享失败
						String expName = msg.obj.getClass().getSimpleName();
						// Matching on simple class names needs no reference to those exception
						// classes. Any other error falls through to the generic failure text.
						if ("WechatClientNotExistException".equals(expName)
								|| "WechatTimelineNotSupportedException".equals(expName)
								|| "WechatFavoriteNotSupportedException".equals(expName)) {
							showNotification(2000, mContext.getString(R.string.wechat_client_inavailable));
						} else if ("QQClientNotExistException".equals(expName)) {
							showNotification(2000, mContext.getString(R.string.qq_client_inavailable));
						} else {
						showNotification(2000, mContext.getString(R.string.share_failed));
						}
						break;
					case CALLBACK_CANCEL:
						showNotification(2000, mContext.getString(R.string.share_canceled));
						break;
					default:
						break;
					}
			}
			break;
			// This is the delayed cancel posted by showNotification: obj is the
			// NotificationManager and arg1 the notification id.
			case MSG_CANCEL_NOTIFY: {
				NotificationManager nm = (NotificationManager) msg.obj;
				if (nm != null) {
					nm.cancel(msg.arg1);
				}
			}
			break;
			default:
				break;	
		}
		// Returning false means, under the Handler.Callback contract, that the message is not
		// reported as fully handled.
		return false;
	}
	
	/**
	 * cancelTime is in milliseconds. A value of zero or less posts no cancel message, so the
	 * notification stays until tapped (FLAG_AUTO_CANCEL) or replaced.
	 */
	private void showNotification(long cancelTime, String text){
		try {
			Context app = mContext.getApplicationContext();
			NotificationManager nm = (NotificationManager)app.getSystemService("notification");
			// One fixed id serves every share notification. Cancelling it first and then notifying
			// with the same id means each new status replaces the previous one.
			final int id = 165191050;
			nm.cancel(id);
			long when = System.currentTimeMillis();
			// An empty Intent gives the notification a content intent without naming a target.
			// FLAG_IMMUTABLE supplies the mutability flag that newer Android targets require.
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			// Creating a channel with an existing id does not reset its settings, so calling this
			// before every notification is allowed.
			nm.createNotificationChannel(new NotificationChannel("share", mContext.getString(R.string.share), NotificationManager.IMPORTANCE_DEFAULT));
			Notification notification = new Notification.Builder(app, "share").setSmallIcon(R.drawable.logo).setTicker(text).setWhen(when)
					.setContentTitle(mContext.getString(R.string.share)).setContentText(text).setContentIntent(pi).build();
			// Plain assignment replaces any flags the Builder set, leaving only FLAG_AUTO_CANCEL.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);
			// Every caller passes 2000, so a cancel for the shared id fires two seconds later. For
			// example, a sharing notice at 0 ms and a result at 1000 ms are both gone at 2000 ms,
			// because the first cancel removes whichever notification then holds the id.
			if(cancelTime > 0){
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setShareModel(ShareModel shareModel) {
		this.shareModel = shareModel;
	}

}
