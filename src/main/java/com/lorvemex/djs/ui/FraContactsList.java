/*
 * Shows the signed-in user's contacts as an expandable list grouped by index letter, read from a
 * local SQLite copy that a friend-list HTTP request refreshes. The list is built from the database
 * right away and rebuilt after each successful fetch, which first saves each returned contact.
 * Fetches start on resume, on the two XMPP friend-agreement callbacks and on the "upcontactslist"
 * broadcast, while an "isnoread" broadcast toggles a new-friend badge. A side letter index scrolls
 * to the matching group and shows the touched letter in a small centered popup until the finger
 * lifts.
 */
package com.lorvemex.djs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.APgetFriendListParse;
import com.lorvemex.djs.adapter.ContactsAdapter;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.find.AddFriendActivity;
import com.lorvemex.djs.ui.personal.ActNewFriend;
import com.lorvemex.djs.ui.visitor.CustServiceActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.utils.android.net.ALConnectionManager;
import com.lorvemex.djs.utils.SystemUtils;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

public class FraContactsList extends BaseXMPPFragment implements View.OnClickListener{
	View view;
	MyReceiver receiver;
	MyReceiver1 receiver1;
	private ExpandableListView eListView;
	private AssortView assortView;
	private ContactsAdapter cadapter;
	private AsyncHttpPost httpPost;
	private TitleBarView headerbar;
	private RelativeLayout rl_search;
	private RelativeLayout rl_newfriend;
	private RelativeLayout rl_server;
	private ArrayList<UserBean> ubList;
	private PreferenceUtils preferences;
	private TextView view_navbottom_item_message;
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraChatUserList";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the layout is inflated without attaching it to the container.
		view = inflater.inflate(R.layout.fra_chatuserlist, null);  
        
        IntentFilter filter = new IntentFilter("upcontactslist");    
        // Receivers left by an earlier onCreateView on this same instance are unregistered before
        // being replaced, so one broadcast does not reach two receivers.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (receiver1 != null) {
            getActivity().unregisterReceiver(receiver1);
        }
        receiver = new MyReceiver();   //加载数据
        receiver1 = new MyReceiver1();
        IntentFilter filter1 = new IntentFilter("isnoread");    
        SystemUtils.registerAppReceiver(getActivity(), receiver, filter);
        SystemUtils.registerAppReceiver(getActivity(), receiver1, filter1);
        
		// setupView needs the inflated view, and it ends by calling initAdapter, which uses
		// eListView and assortView.
		setupView(view); 
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
		// Each unregister call needs its receiver to still be registered from onCreateView;
		// Android throws IllegalArgumentException for a receiver it does not know.
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
	    getActivity().unregisterReceiver(receiver);
	    getActivity().unregisterReceiver(receiver1);
		release();
	}
	private void setupView(View view) {
		headerbar = (TitleBarView) view.findViewById(R.id.titlebar);
		headerbar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
               // getActivity() returns null once the fragment is detached, so the click does
               // nothing then.
               if(getActivity()!=null){
                    getActivity().finish();
               }              
			}
		});

		headerbar.getCenterTitle().setText("联系人");
		
        headerbar.getRightBtn().setText("添加");
		headerbar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
              if(getActivity()!=null){
            	  Intent intent = new Intent(getActivity(),AddFriendActivity.class); 
                  intent.putExtra("showCheck","all_friend");
            	  startActivity(intent);
              }
			}
		});
		
		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		rl_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),ActNativeFreinds.class);
				getActivity().startActivity(intent);
			}
		});
		
		eListView = (ExpandableListView) view.findViewById(R.id.elist);
		//添加头布局
		if(getActivity()!=null){
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_chatlist, null);
			eListView.addHeaderView(headerView);
			// These rows belong to the header layout, so they are looked up through the list that
			// now holds it.
			rl_newfriend = (RelativeLayout) eListView.findViewById(R.id.rl_newfriend);	
			rl_server= (RelativeLayout) eListView.findViewById(R.id.cust_server);	
			rl_newfriend.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),ActNewFriend.class);	
					startActivity(intent);
					// After the new-friends screen opens, the "friendgone" broadcast reaches
					// MyReceiver1 below, which hides this fragment's badge.
					MyApplication.getInstance().readpreferencesfriend();
					Intent intent1 = new Intent();    
					intent1.putExtra("isnoread", "friendgone");
	                intent1.setAction("isnoread");    
	                getActivity().sendBroadcast(intent1);  
				}
			});
			
			rl_server.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),CustServiceActivity.class);	
					startActivity(intent);
				}
			});
			view_navbottom_item_message = (TextView)view.findViewById(R.id.view_navbottom_item_message);
			preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
			// The badge shows only when "redfriend" is exactly "1". A missing key reads as "" and
			// hides it.
			if(preferences.getString("redfriend", "").equals("1")){
				view_navbottom_item_message.setVisibility(View.VISIBLE);
			}else{
			    view_navbottom_item_message.setVisibility(View.GONE);
			}
		}
		assortView = (AssortView) view.findViewById(R.id.assort);
		
      	
		initAdapter();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// initAdapter reassigns ubList from the database, so clearing it only empties the old list
		// object.
		if(ubList!=null){
			ubList.clear();
		}
		
		// init only starts the request. initAdapter shows the saved contacts at once, so the list
		// is filled while the fetch runs.
		init();
		initAdapter();
	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {
		super.ReciverNOTIFY_personalrequestagree(iq);
		// An agreed friend request can add a contact, so the list is fetched again.
		init();
	}
	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
		super.sendGroupAgreeFriendBack(mMessage);
		init();
	}
	private void init() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// uid and token come from the application's preference map. version is always sent as "0",
		// and the shared base parameters are appended after these three.
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("version", "0"));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity())); 
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				getActivity(), new APgetFriendListParse(), NetTools.makeUrl("friendlist.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						// The result is the list built by APgetFriendListParse. A null or empty
						// list saves nothing, but the list is still reloaded from the database
						// below.
						ArrayList<UserBean> List = (ArrayList<UserBean>)o;
						if(List!=null&&List.size()>0){
							for (UserBean item : List) {
								SQLiteDBService.getInstence().saveContacts(item);
							}
						}
						// The database, not the response, is the source for the list, so contacts
						// saved earlier stay visible. The adapter is rebuilt through post instead
						// of directly in this callback.
						ubList=SQLiteDBService.getInstence().getUserBeanList();
						post(new Runnable() {
							@Override
							public void run() {
								initAdapter();
							}
						});
						
					}

					// Failures and errors do nothing, so the list keeps what the database already
					// holds.
					@Override
					public void onFail(Exception e) {
					}

					@Override
					public void onError(Object o) {
					}
				});
		// The request runs on the shared thread pool and is also kept in requestList with the
		// fragment's other requests.
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
	
	
	private void initAdapter() {
		// Each call builds a new adapter from the current database rows, so repeated refreshes
		// replace the list instead of adding to it.
		ubList=SQLiteDBService.getInstence().getUserBeanList();
		
		cadapter = new ContactsAdapter(getActivity(), ubList);
		eListView.setAdapter(cadapter);
		// Every group is expanded, so all contacts are visible under their letters without
		// tapping.
		int length = cadapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			eListView.expandGroup(i);
		}
		// A new listener replaces the old one on each call. Each listener has its own popup and
		// inflated layout.
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			PopupWindow popupWindow;
	        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_menu_layout, null);
	        TextView text = (TextView)layoutView.findViewById(R.id.content);
	        
			@Override
			public void onTouchAssortListener(String str) {
				// indexOfKey returns -1 for a letter with no contacts, and the selection then
				// stays where it is. For example, with groups A and C, touching B leaves the list
				// unmoved.
				int index = cadapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
					eListView.setSelectedGroup(index);
				}
				
              // The popup is created on the first touch of a drag and reused while the finger
              // moves. Only its text changes with each letter.
              if(popupWindow!=null){
                 
				}else{
					// Width and height are both 60, converted by Utils.pix. The popup is not
					// focusable, so touches keep going to the index.
					popupWindow = new PopupWindow(layoutView, 
	                         Utils.pix(getActivity(), 60), 
	                         Utils.pix(getActivity(), 60), false);
	            	 //显示窗口   
		            popupWindow.showAtLocation(  
		                getActivity().getWindow().getDecorView(),   
		                Gravity.CENTER, 0, 0);
				}
			
			  text.setText(str);
			}
			
			@Override
			public void onTouchAssortUP() {
				// Clearing the field after dismissing makes the next touch create and show a fresh
				// popup.
				if(popupWindow!=null){
					 popupWindow.dismiss();
				 }
				 popupWindow=null;
			}
		});

	}

	@Override
	public void onClick(View v) {
	}
	
	private class MyReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals("upcontactslist")){
	        	System.out.println("可以更新联系人列表！FraContactsList");
	        	// As on resume, the database contents are shown at once while the fetch is
	        	// started.
	        	init();
	        	initAdapter();
	        }
	        
	    }
	}
	
	private class MyReceiver1 extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals("isnoread")){
	        	System.out.println("已经连接可以重新发送！");
	        	// "friendgone" hides the badge, and "3" without a "cicle" extra shows it. Any
	        	// other value leaves it as it is.
	        	if(intent.getStringExtra("isnoread").equals("friendgone")){
	        		view_navbottom_item_message.setVisibility(View.GONE);
	        	}else if(intent.getStringExtra("isnoread").equals("3")&&intent.getStringExtra("cicle")==null){
	        		view_navbottom_item_message.setVisibility(View.VISIBLE);
	        	}
	        }
	    }
	}

	
}
