/*
 * Opens the chat screen for one group; the "toGroup" extra only supplies an id, and the group
 * shown is the one reloaded from the database. When the lookup finds it, the title bar shows its
 * name and a FraGroupChat is placed in R.id.baseView through switchToFrag, with the reloaded group
 * in its arguments. The settings button picks its target screen by the group's state. Back marks
 * the group's messages read and, after a launch from login, restarts ActHost in a new task.
 */
package com.lorvemex.djs.ui.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;

public class ActGroupChat extends BaseXMPPFragmentActivity {
	private FraGroupChat fraGroupChat;

	@Override
	public int getFragContainerId() {
		return R.id.baseView;
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		return null;
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActGroupChat";
	}

	private TitleBarView header;
	private Group toGroup;
	private String fromActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_groupchat);
		fromActivity = getIntent().getStringExtra("fromActivity");
		toGroup = (Group) getIntent().getSerializableExtra("toGroup");
		if(toGroup != null){
			// If no stored group has this id, toGroup becomes null, and neither the title bar nor
			// the chat fragment is set up.
			toGroup = sqliteDBService.getMyGroupBygroupId(toGroup.getGroupId());//数据库中查询出群组
		}
		if (toGroup != null) {
			setupView();
			Bundle bundle = new Bundle();
			bundle.putSerializable("toGroup", toGroup);
			fraGroupChat = new FraGroupChat();
			fraGroupChat.setArguments(bundle);
			switchToFrag(fraGroupChat);
		}
	}

	private void setupView() {
		header = (TitleBarView) findViewById(R.id.header);
		if(toGroup != null){
			header.getCenterTitle().setText(toGroup.getName());
		}

		header.getRightBtn().setText("群组设置");

		header.getRightBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(toGroup !=null){
					//跳转到群组设置，根据状态判断状态，
					//0为讨论组
					if(toGroup.getState()==1){
						Intent groupsetItent = new Intent(ActGroupChat.this, Act_groupSet.class);
						groupsetItent .putExtra("group",toGroup);
						startActivity(groupsetItent);
					}else{
						Intent discusssetItent = new Intent(ActGroupChat.this, Act_discussSet.class);
						discusssetItent .putExtra("group",toGroup);
						startActivity(discusssetItent);

					}

		}
			}
		});

		header.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	/**
	 * Each registered listener sees every event first; their return values are ignored and
	 * dispatch always continues.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}

	@Override
	public void onBackPressed() {
		// Messages are marked read before leaving, whichever path follows.
		if (toGroup != null)
			sqliteDBService.setChatMessageIsReadByGroup(toGroup);

		if (fromActivity != null && fromActivity.equals("ActLogin")) {
			Intent intent = new Intent(this,ActHost.class);
			// NEW_TASK together with CLEAR_TASK removes the existing task, this screen included,
			// so ActHost becomes the only screen in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}else {
			super.onBackPressed();
		}
	}
}
