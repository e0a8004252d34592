/*
 * Sends a friend request to the user passed in the "user" Intent extra, showing that user's
 * avatar, name and position plus an editable message. The confirm button sends an IQ from "<own
 * uid>@ai" to "sns.ai" whose map holds the target uid and the message. When XMPP is not logged in,
 * it first logs in on a background AsyncTask. A progress dialog covers the send, and
 * sendGroupMakeFriendBack confirms with a toast and closes the screen.
 */
package com.lorvemex.djs.ui.find;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.NetUtil;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.HashMap;

/**
 * 添加好友界面
 */
public class ActAddFriend extends BaseXMPPActivity {

	private UserBean user;
	private TitleBarView head;
	private ImageView iv_header;
	private TextView tv_name;
	private TextView tv_position;
	private EditText et_post;
	private Dialog dialog;

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "ActAddFriend";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addfriend);
		// Must be a non-null serialized UserBean, since setupView reads its avatar, name and
		// position, and the send reads its uid, all without checks.
		user = (UserBean) getIntent().getSerializableExtra("user");
		setupView();
	}

	private void setupView() {
		// Created once here and reused by every confirm click; each branch below cancels it.
		dialog = DialogUtil.getCenterProgressDialog(this, "请稍等...", true);

		head = (TitleBarView) findViewById(R.id.head);
		head.getCenterTitle().setText("加为好友");
		Button sure = head.getLeftBtn();
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		head.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shown before the network check, so the no-network branch cancels it as well.
				dialog.show();
				if(NetUtil.isNetworkAvailable(ActAddFriend.this) ){
					if (!XmppMSGManager.getInstence().isLogined()) {
						// 未登录时先登录，稍等后再发送好友请求
						class Mytask extends AsyncTask<String, String, String> {
							public Mytask() {
							}

							@Override
							protected String doInBackground(String... params) {
								LoginUtils.getInstance(ActAddFriend.this).login();
								try {
									// Adds a fixed 1000 ms pause after login returns, before the
									// IQ is built in onPostExecute.
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "sns.ai");
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("uid", user.getUid());
								// The message text is read when the task finishes, not at the
								// moment the button was pressed.
								map.put("post", et_post.getText().toString());
								iq.setMap(map);
								XmppMSGManager.getInstence().sendGroupMakeFriend(iq);
								dialog.cancel();
							}
						}

						new Mytask().execute();
					} else {
						IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "sns.ai");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", user.getUid());
						map.put("post", et_post.getText().toString());
						iq.setMap(map);
						XmppMSGManager.getInstence().sendGroupMakeFriend(iq);
						dialog.cancel();
					}
				}else{
					dialog.cancel();
					showToast("无网络连接 ");
				}
			}
		});
		head.getRightBtn().setText("确定");
		head.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
		iv_header = (ImageView) findViewById(R.id.iv_header);
		mImageLoader.DisplayImage(user.getSmallavatar(), iv_header, false);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(user.getName());
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_position.setText(user.getPosition());
		et_post = (EditText) findViewById(R.id.et_post);
	}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {
		super.sendGroupMakeFriendBack(mMessage);
		showToast("请求发送成功");
		finish();
	}
}
