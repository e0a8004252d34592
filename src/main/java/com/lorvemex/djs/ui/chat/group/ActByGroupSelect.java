/*
 * Search screen over the user's own groups: each text change queries the inherited local database
 * and shows the matches in a list. Tapping a match opens ActGroupChat with that group in the
 * "toGroup" extra, and tapping the root layout or the cancel button backs out.
 */
package com.lorvemex.djs.ui.chat.group;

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
import com.lorvemex.djs.adapter.SearchMyGroupListAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class ActByGroupSelect extends BaseXMPPActivity {
	RelativeLayout rela;
	private EditText et_search;
	private Button btn_cance;
	private ListView listview;
	private SearchMyGroupListAdapter search_adapter;
	private ArrayList<Group> search_groupList;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		// Fixed name this screen reports for itself through the listener contract.
		return "ActByGroupSelect";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bygroup);
		setupView();
	}
	private void setupView() {
		et_search=(EditText) findViewById(R.id.et_search);
		btn_cance=(Button) findViewById(R.id.btn_cance);
		listview=(ListView) findViewById(R.id.listview);
		// The root layout also backs out on tap, so touching outside the inner views behaves like
		// pressing cancel.
		rela=(RelativeLayout) findViewById(R.id.root);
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
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			// Empty, whitespace-only or the literal text "null" in any case hides the list; e.g. "
			// NULL " trims to "NULL", matches ignoring case, and the list is hidden. The old
			// results and adapter stay set, only hidden.
			if(arg0==null||arg0.toString().trim().equals("")||arg0.toString().trim().equalsIgnoreCase("null")){
					//隐藏列表
					listview.setVisibility(View.INVISIBLE);
				}else{
					// The query gets the untrimmed text, so " abc" is searched with its leading
					// space even though the emptiness check used the trimmed value.
					search_groupList = sqliteDBService.getSearchMyGroupList(arg0.toString());
					// A fresh adapter is built on every keystroke, replacing the previous one.
					search_adapter=new SearchMyGroupListAdapter(search_groupList, ActByGroupSelect.this);
					listview.setAdapter(search_adapter);
					listview.setVisibility(View.VISIBLE);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked position indexes search_groupList, which is the same list the
				// current adapter was built from.
				if(search_groupList.get(arg2)!=null){
					Intent intent = new Intent(ActByGroupSelect.this, ActGroupChat.class);
					Bundle b = new Bundle();
					// The cast requires Group to implement Serializable; otherwise it throws
					// ClassCastException at runtime.
					b.putSerializable("toGroup", (Serializable) search_groupList.get(arg2));
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
	}
}
