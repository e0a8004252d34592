/*
 * Searches stored messages by keyword and opens the matching conversation. Each edit of the search
 * box trims the text and asks the inherited sqliteDBService for messages through getSMessageByKey.
 * It keeps the result in search_sMessageList and binds a new SimpleMessageAdapter to the list. A
 * tap on a row reads the message at the same position from that field and starts the chat screen
 * for its type. Tapping the root layout or the cancel button goes back.
 */
package com.lorvemex.djs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.SimpleMessageAdapter;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.bean.SimpleMessageType;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.ui.chat.group.ActDiscussChat;
import com.lorvemex.djs.ui.chat.group.ActGroupChat;
import com.lorvemex.djs.ui.chat.single.ChartActivity;

import java.util.ArrayList;

public class ActNativeMessage extends BaseXMPPActivity{
	private EditText et_search;
	private Button btn_cance;
	private ListView listview;
	RelativeLayout rela;
	/**
	 * Holds the last search result; it backs the current adapter, so row positions in the list
	 * index straight into it.
	 */
	private ArrayList<SimpleMessage> search_sMessageList;
	private SimpleMessageAdapter searchAdapter;
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActNativeMessage";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_bykeywird);
		
		setupView();
	}

	private void setupView() {
		et_search = (EditText)findViewById(R.id.et_search);
		btn_cance = (Button)findViewById(R.id.btn_cance);
		listview = (ListView)findViewById(R.id.listview);
		rela = (RelativeLayout)findViewById(R.id.root);
		
		rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btn_cance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty, all-space or "null" text (in any case) hides the list and skips the
				// query, which leaves the previous result in search_sMessageList.
				if(s == null || s.toString().trim().equals("") || s.toString().trim().equalsIgnoreCase("null")){
					listview.setVisibility(View.INVISIBLE);
				}else{
					// The field and the adapter are replaced from the same result, which keeps
					// click positions aligned with the rows shown; a null result hides the list
					// instead.
					search_sMessageList = sqliteDBService.getSMessageByKey(s.toString().trim());
					if(search_sMessageList != null){
						searchAdapter = new SimpleMessageAdapter(ActNativeMessage.this,search_sMessageList);
						listview.setAdapter(searchAdapter);
						listview.setVisibility(View.VISIBLE);
					}else{
						listview.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The message type decides the target. CHATMESSAGE opens ChartActivity with the
				// recipient from getUserTo under "toChatUser". GROUPMESSAGE opens ActGroupChat and
				// DISCUSSMESSAGE opens ActDiscussChat, both with getGroup under "toGroup". Any
				// other type does nothing.
				SimpleMessage sMessage = (SimpleMessage) search_sMessageList.get(position);
				
				if (sMessage.getType() == SimpleMessageType.CHATMESSAGE) {
					Intent intent = new Intent(ActNativeMessage.this, ChartActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toChatUser", sMessage.getUserTo());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (sMessage.getType() == SimpleMessageType.GROUPMESSAGE) {
					// A group message with no group attached opens nothing.
					if (sMessage != null && sMessage.getGroup() != null) {
						
						Intent intent = new Intent(ActNativeMessage.this, ActGroupChat.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("toGroup", sMessage.getGroup());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else if (sMessage.getType() == SimpleMessageType.DISCUSSMESSAGE) {
					Intent intent = new Intent(ActNativeMessage.this, ActDiscussChat.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toGroup", sMessage.getGroup());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
}
