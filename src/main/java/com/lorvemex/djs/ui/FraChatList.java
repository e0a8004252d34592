package com.lorvemex.djs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.Logger;
import com.garmenia.fundation.AsyncHttpPost;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.SimpleMessageAdapter;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.bean.SimpleMessageType;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.chat.group.ActDiscussChat;
import com.lorvemex.djs.ui.chat.group.ActGroupChat;
import com.lorvemex.djs.ui.chat.single.CantactListActivity;
import com.lorvemex.djs.ui.chat.single.ChartActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.utils.SystemUtils;

import java.util.ArrayList;

public class FraChatList extends BaseXMPPFragment {

	private InputMethodManager imm = null;
	private PreferenceUtils preferences;

	private TitleBarView headerbar;
	private TextView emptyText;
	private ListView lv_sMessageList, search_list;
	private ArrayList<SimpleMessage> smsgList, search_sMessageList;
	private SimpleMessageAdapter smsgAdapter, searchAdapter;
	private RelativeLayout rl_search;
	private EditText et_search;
	private Button btn_cance;
	private PopupWindow searchPop;
	private AsyncHttpPost httpPost;
	private boolean hasNewFriend = true;
	private MyReceiver receiver;
	int flag = 0;

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FragChatList";
	}

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getActivity().getLayoutInflater().inflate(
				R.layout.fra_chatlist, null);
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");

		if (preferences.getString("redfriend", "").equals("1")
				|| preferences.getString("redcicle", "").equals("1")) {
			hasNewFriend = true;
		} else {
			hasNewFriend = false;
		}

		setupView(view);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("isnoread");
		SystemUtils.registerAppReceiver(getActivity(), receiver, filter);
		refurashList();
	}

	private void setupView(View view) {
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		headerbar = (TitleBarView) view.findViewById(R.id.titlebar);
		headerbar.getLeftBtn().setVisibility(View.INVISIBLE);
		headerbar.getCenterTitle().setText("密约");

		headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white));
		headerbar.getRightBtn().setText("联系人");

		emptyText = (TextView) view.findViewById(R.id.emptyText);

		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);

		lv_sMessageList = (ListView) view.findViewById(R.id.lv_sMessageList);

		lv_sMessageList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SimpleMessage sMessage = smsgList.get(position);
						if (sMessage.getType() == SimpleMessageType.CHATMESSAGE) {
							Intent intent = new Intent(getActivity(),
									ChartActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("toChatUser",
									sMessage.getUserTo());
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						} else if (sMessage.getType() == SimpleMessageType.GROUPMESSAGE) {
							if (sMessage != null && sMessage.getGroup() != null) {
								Intent intent = new Intent(getActivity(),
										ActGroupChat.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("toGroup",
										sMessage.getGroup());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}
						} else if (sMessage.getType() == SimpleMessageType.DISCUSSMESSAGE) {
							Intent intent = new Intent(getActivity(),
									ActDiscussChat.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("toGroup",
									sMessage.getGroup());
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
					}
				});

		rl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ActNativeMessage.class);
				getActivity().startActivity(intent);
			}
		});

		headerbar.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							CantactListActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
		refurashList1();
	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
		refurashList1();
	}

	@Override
	public void onResume() {
		super.onStart();
		if (MyApplication.getInstance().isLogined()) {
			refurashList();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	private void refurashList() {
		flag = 0;
		smsgList = SQLiteDBService.getInstence().getSMessageList();
		if (smsgList == null) {
			smsgList = new ArrayList<SimpleMessage>();
		}
		
		int count = smsgList.size();
		for (int i = 0; i < count; i++) {
			int unread = smsgList.get(i).getNotReadNumble();
			flag += unread;
		}

		if (flag == 0 && !hasNewFriend) {
			headerbar.getRightBtn().setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);


			Intent intent1 = new Intent();
			intent1.putExtra("isnoread", "0");
			intent1.setAction("isnoread");
			getActivity().sendBroadcast(intent1);
		} else if (hasNewFriend) {
			headerbar.getRightBtn().setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.red_dian, 0);

			Intent intent1 = new Intent();
			intent1.putExtra("isnoread", "1");
			intent1.setAction("isnoread");
			getActivity().sendBroadcast(intent1);

		}
		checkMsgEmpty();
		smsgAdapter = new SimpleMessageAdapter(getActivity(), smsgList);
		lv_sMessageList.setAdapter(smsgAdapter);
	}

	private void refurashList1() {
		smsgList = SQLiteDBService.getInstence().getSMessageList();
		if (smsgList == null) {
			smsgList = new ArrayList<SimpleMessage>();
		}
		checkMsgEmpty();
		smsgAdapter = new SimpleMessageAdapter(getActivity(), smsgList);
		lv_sMessageList.setAdapter(smsgAdapter);
	}

	private void checkMsgEmpty() {
		if (smsgList == null || smsgList.size() < 1) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "onReceive==" + intent.getAction());
			if (intent.getAction().equals("isnoread")) {
				if (intent.getStringExtra("isnoread").equals("friendgone")) {
					hasNewFriend = false;
					headerbar.getRightBtn().setCompoundDrawablesWithIntrinsicBounds(0,
							0, 0, 0);
				} else if (intent.getStringExtra("isnoread").equals("gone")) {
					if (preferences.getString("redfriend", "").equals("0")
							&& preferences.getString("redcicle", "").equals("0")) {
						hasNewFriend = false;
						headerbar.getRightBtn().setCompoundDrawablesWithIntrinsicBounds(
								0, 0, 0, 0);
					}
				} else if (intent.getStringExtra("isnoread").equals("3")) {
					if (preferences.getString("redfriend", "").equals("1")
							|| preferences.getString("redcicle", "").equals("1")) {
						hasNewFriend = true;
						headerbar.getRightBtn().setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.red_dian, 0);
					}
				}
			}
		}

	}
}
