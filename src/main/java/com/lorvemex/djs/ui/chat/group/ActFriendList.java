/*
 * Shows the signed-in user's friends as an expandable list with a letter index, and sends the
 * friends the user picks to the XMPP layer as a group action. The fromActivity extra chooses the
 * mode: it sets the title bar, decides whether a Group is read from the intent, and later picks
 * which request the right button sends. On create, a friend-list POST runs on the thread pool. On
 * success the friends are stored in SQLite and initAdapter builds the adapter from the database.
 * The XMPP reply callbacks then close the screen or open the new group's chat.
 */
package com.lorvemex.djs.ui.chat.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil.ConfigCacheModel;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.APgetFriendListParse;
import com.lorvemex.djs.adapter.FriendsAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.utils.android.net.ALConnectionManager;
import com.pinyin.AssortView;
import com.pinyin.AssortView.OnTouchAssortListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * 好友列表
 */

@SuppressLint("InflateParams")
public class ActFriendList extends BaseXMPPActivity {

	/**
	 * Its group positions are used as indexes into the adapter's assort hash list, which is how
	 * the side index jumps to a letter.
	 */
	private ExpandableListView eListView;

	/**
	 * Stays null until the friend request succeeds and initAdapter runs, so the right button does
	 * nothing before then.
	 */
	private FriendsAdapter cadapter;
	/**
	 * Filled by reading the database back, not from the server response itself.
	 */
	private ArrayList<UserBean> ubList;

	private android.widget.EditText et_search;
	private AssortView assortView;


	private TextView tv_search;


	private TitleBarView headerbar;

	/**
	 * Caller tag from the intent, matched against four exact names here and in the right button
	 * handler; any other value, or null, leaves the title bar as the layout defines it and makes
	 * the right button send nothing.
	 */
	private String fromActivity;

	/**
	 * Read from the "group" extra in every known mode except FraIndex; its id is copied into the
	 * invite requests and its member list goes to the adapter.
	 */
	private Group group;

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraFriendList";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromActivity = getIntent().getStringExtra("fromActivity");
		setContentView(R.layout.fra_userlist);
		setupView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this screen's XMPP and network listeners before release() runs.
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
		release();
	}

	private void setupView() {
		headerbar = (TitleBarView) findViewById(R.id.titlebar);

		// All four known modes set the same title and confirm button; only Act_discussSet also
		// hides the back button, and FraIndex is the one mode that reads no group.
		if(fromActivity!=null&&(fromActivity.equals("Act_discussSet"))){
			group = (Group) getIntent().getSerializableExtra("group");
			headerbar.getLeftBtn().setVisibility(View.INVISIBLE);

			headerbar.getCenterTitle().setText("邀请好友");
			headerbar.getRightBtn().setText("确定");
			headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
		}else if(fromActivity!=null&&(fromActivity.equals("FraIndex"))){

			headerbar.getCenterTitle().setText("邀请好友");
			headerbar.getRightBtn().setText("确定");
			headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
		}else if(fromActivity!=null&&(fromActivity.equals("Act_groupSet"))){

			group = (Group) getIntent().getSerializableExtra("group");
			headerbar.getCenterTitle().setText("邀请好友");
			headerbar.getRightBtn().setText("确定");
			headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
		}else if (fromActivity!=null&&(fromActivity.equals("FraCreateGroupSuccess"))){

			group = (Group) getIntent().getSerializableExtra("group");
			headerbar.getCenterTitle().setText("邀请好友");
			headerbar.getRightBtn().setText("确定");
			headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
		}


		headerbar.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		headerbar.getRightBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// cadapter exists only after the friend list has loaded, so a tap before then
				// sends no request.
				if (cadapter!= null) {
					//调用群邀请成员
					if (fromActivity!=null&&fromActivity.equals("Act_discussSet")) {
						Group mygroup=new Group();
						mygroup.setGroupId(group.getGroupId());
						ArrayList<UserBean> memberlist= new ArrayList<UserBean>();
						// Each key of the selector map becomes one UserBean with only its uid set,
						// and the Boolean value is not read. For example, two keys give a
						// two-member list whatever their values.
						HashMap<String, Boolean> selector= cadapter.getSelector();
						Iterator<Entry<String, Boolean>> it = selector.entrySet().iterator();
						while (it.hasNext()) {
							Entry<String, Boolean> entry = it.next();
							String key = entry.getKey();
							UserBean usermenber=new UserBean();
							usermenber.setUid(key);
							memberlist.add(usermenber);
						}
						mygroup.setMemberList(memberlist);
						IQ iq=new IQ();
						iq.setGroup(mygroup);
						XmppMSGManager.getInstence().sendGroupAddMember(iq);
					}else if (fromActivity!=null&&fromActivity.equals("FraIndex")) {
						//创建讨论群
						Group mygroup=new Group();
						// State 0 is the value ActGroupChat treats as a discussion group, so the
						// chat opened after creation leads to discussion settings.
						mygroup.setState(0);
						ArrayList<UserBean> memberlist= new ArrayList<UserBean>();
						HashMap<String, Boolean> selector= cadapter.getSelector();
						Iterator<Entry<String, Boolean>> it = selector.entrySet().iterator();
						while (it.hasNext()) {
							Entry<String, Boolean> entry = it.next();
							String key = entry.getKey();
							UserBean usermenber=new UserBean();
							usermenber.setUid(key);
							memberlist.add(usermenber);
						}
						mygroup.setMemberList(memberlist);
						// The new group carries no id; the IQ is addressed from the user's jid to
						// groupchat.ai, and the reply arrives in XmppOnCreateGroupReceipt.
						IQ iq=new IQ(MyApplication.getInstance().getUserBean().getJid(),"groupchat.ai");
						iq.setGroup(mygroup);
						XmppMSGManager.getInstence().xmppCreateGroup(iq);
					}else if(fromActivity!=null&&fromActivity.equals("Act_groupSet")){
						//群组邀请成员调用接口
						Group mygroup=new Group();
						mygroup.setGroupId(group.getGroupId());
						ArrayList<UserBean> memberlist= new ArrayList<UserBean>();
						HashMap<String, Boolean> selector= cadapter.getSelector();
						Iterator<Entry<String, Boolean>> it = selector.entrySet().iterator();
						while (it.hasNext()) {
							Entry<String, Boolean> entry = it.next();
							String key = entry.getKey();
							UserBean usermenber=new UserBean();
							usermenber.setUid(key);
							memberlist.add(usermenber);
						}
						mygroup.setMemberList(memberlist);
						IQ iq=new IQ();
						iq.setGroup(mygroup);
						// Act_groupSet and FraCreateGroupSuccess send the same owner-invite
						// request, and its reply arrives in sendGroupHarmastInvitedBack.
						XmppMSGManager.getInstence().sendGroupHarmastInvited(iq);
					}else if(fromActivity!=null&&fromActivity.equals("FraCreateGroupSuccess")){
						//此处理为创建讨论组成功后的好友列表处理
						Group mygroup=new Group();
						mygroup.setGroupId(group.getGroupId());
						ArrayList<UserBean> memberlist= new ArrayList<UserBean>();
						HashMap<String, Boolean> selector= cadapter.getSelector();
						Iterator<Entry<String, Boolean>> it = selector.entrySet().iterator();
						while (it.hasNext()) {
							Entry<String, Boolean> entry = it.next();
							String key = entry.getKey();
							UserBean usermenber=new UserBean();
							usermenber.setUid(key);
							memberlist.add(usermenber);
						}
						mygroup.setMemberList(memberlist);
						IQ iq=new IQ();
						iq.setGroup(mygroup);
						XmppMSGManager.getInstence().sendGroupHarmastInvited(iq);
					}
				}

			}
		});

		eListView = (ExpandableListView) findViewById(R.id.elist);

		assortView = (AssortView) findViewById(R.id.assort);

		et_search = (EditText) findViewById(R.id.et_search);

		tv_search = (TextView) findViewById(R.id.tv_search);

		tv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the search hint swaps it for the edit field, and nothing in this class
				// switches it back.
				tv_search.setVisibility(View.GONE);
				et_search.setVisibility(View.VISIBLE);
			}
		});
		// init runs last so that the list view and the index exist before the request's success
		// path calls initAdapter.
		init();
	}

	/**
	 * Kept so it can be added to the inherited requestList after it is started.
	 */
	private AsyncHttpPost httpPost;

	private void init() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// The parameters come from the signed-in user and token held by MyApplication, plus the
		// shared base parameters from NetTools.
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance().getUserBean().getUid()));
		requestparam.add(new RequestParameter("version","0"));
		requestparam.add(new RequestParameter("token",MyApplication.getInstance().getToken()));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new APgetFriendListParse(), NetTools.makeUrl("friendlist.action"), requestparam, new RequestResultCallback() {
			@Override
			public void onSuccess(Object o) {
				@SuppressWarnings("unchecked")
				ArrayList<UserBean> List=(ArrayList<UserBean>)o;
				// A null or empty result saves nothing but still rebuilds the adapter from
				// whatever users the database already holds.
				if(List!=null&&List.size()>0) {
					for (UserBean item : List) {
						sqliteDBService.saveUserBean(item);
					}
				}
				// initAdapter works with views, so it is queued through post instead of being run
				// inside the network callback.
				post(new Runnable() {
					@Override
					public void run() {
						initAdapter();
					}
				});

			}
			@Override
			public void onFail(Exception e) {}

			@Override
			public void onError(Object o) {}
		});
		// Started on the shared pool and then added to the inherited requestList.
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	private void initAdapter() {
		// The adapter's data is read back from SQLite after the save, not taken from the response.
		ubList=sqliteDBService.getUserBeanList();
		if (group != null && group.getMemberList() != null) {
			cadapter = new FriendsAdapter(this, ubList, group.getMemberList());

		} else {
			cadapter = new FriendsAdapter(this, ubList, null);
		}

		eListView.setAdapter(cadapter);
		// Every section is expanded once here, so all friends show without tapping the headers.
		int len = cadapter.getGroupCount();
		for (int i = 0; i < len; i++) {
			eListView.expandGroup(i);
		}
		// 侧边索引点击回调

		assortView.setOnTouchAssortListener(new OnTouchAssortListener() {

			// Inflated once when the listener is created, then reused by every popup it shows.
			View layoutView = LayoutInflater.from(ActFriendList.this).inflate(R.layout.alert_dialog_menu_layout, null);

			TextView text = (TextView) layoutView.findViewById(R.id.content);

			// Null while no finger is on the index; it is created on the first touch of a gesture
			// and cleared on release.
			PopupWindow popupWindow;

			@Override
			public void onTouchAssortListener(String str) {
				// Maps the touched letter to a section position; -1 means no section has that
				// letter, so the list stays where it is.
				int index = cadapter.getAssort().getHashList().indexOfKey(str);

				if (index != -1) {
					eListView.setSelectedGroup(index);
				}

				if (popupWindow != null) {
					text.setText(str);
				} else {
					// The first touch of a gesture makes a 60 by 60 popup, sized through Utils.pix
					// and centred on the window; later touches only change its text.
					popupWindow = new PopupWindow(layoutView,
							Utils.pix(ActFriendList.this, 60),
							Utils.pix(ActFriendList.this, 60), false);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}

				text.setText(str);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				// Reset to null so the next touch builds and shows a fresh popup.
				popupWindow = null;
			}
		});

	}

	@Override
	public void sendGroupAddMemberBack(IQ iq){
		super.sendGroupAddMemberBack(iq);
		showToast("添加讨论组成员成功");
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {
		super.XmppOnCreateGroupReceipt(iq);
		HashMap<String, String> map=iq.getMap();
		String gid=map.get("gid");//群id
		String name=map.get("name");//群组名称
		String smallavatar=map.get("smallavatar");//群组小头像
		String largeavatar=map.get("largeavatar");//群组大头像
		Group group = new Group();
		group.setGroupId(gid);
		group.setState(0);
		group.setHarmast(MyApplication.getInstance().getUserBean());//群主
		group.setHeadsmallImageUrl(smallavatar);
		group.setHeadlargerImageUrl(largeavatar);
		group.setName(name);

		// Saved before ActGroupChat starts, because that screen reloads the group by id from the
		// database and shows nothing if the group is missing.
		sqliteDBService.saveMyGroup(group);

		if (group != null) {
			Intent intent = new Intent(this, ActGroupChat.class);
			intent.putExtra("toGroup", group);
			startActivity(intent);
			finish();
		}

	}
	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {
		super.sendGroupHarmastInvitedBack(mMessage);
		showToast("添加群成员成功发出");
		setResult(RESULT_OK);
		finish();
	}
}
