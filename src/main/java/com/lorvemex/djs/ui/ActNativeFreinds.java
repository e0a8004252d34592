/*
 * Lets the user search local contacts by keyword. Each edit of the search box trims the text,
 * queries the inherited sqliteDBService with getContactsBystr, and shows the matches in a list
 * through a new NativeFriendAdapter on every edit. Tapping the root layout or the cancel button
 * leaves the screen through onBackPressed.
 */
package com.lorvemex.djs.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.NativeFriendAdapter;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;

import java.util.ArrayList;

public class ActNativeFreinds extends BaseXMPPActivity{
	private EditText et_search;
	private Button btn_cance;
	private ListView listview;
	RelativeLayout rela;
	private ArrayList<UserBean> search_sMessageList;
	private NativeFriendAdapter searchAdapter;
	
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
		// The layout must contain et_search, btn_cance, listview and root, because setupView looks
		// up each of them and uses it straight away.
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
				// Blank input, and the word null in any case, hides the list without running a
				// query; for example " NULL " trims to "NULL" and matches. If the query returns
				// null, the list keeps its previous adapter and visibility.
				if(s == null || s.toString().trim().equals("") || s.toString().trim().equalsIgnoreCase("null")){
					listview.setVisibility(View.INVISIBLE);
				}else{
					search_sMessageList = sqliteDBService.getContactsBystr(s.toString().trim());
					if(search_sMessageList != null){
						searchAdapter = new NativeFriendAdapter(ActNativeFreinds.this,search_sMessageList);
						listview.setAdapter(searchAdapter);
						listview.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
	}
}
