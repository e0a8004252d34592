/*
 * One step of group creation: it lists industry labels, stores the tapped one under "industry" in
 * shared preferences, and asks the host ActCreateGroup to replace this fragment with FraSetName.
 */
package com.lorvemex.djs.ui.chat.group.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.BaseTextAdapter;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;

public class FraSelectIndustryItem extends BaseXMPPFragment {
	private ListView listview;
	private BaseTextAdapter adapter;
	/**
	 * Default labels; the position of each item in the list is its index in this array.
	 */
	private String[] data = { "私募股权投资", "典当/拍卖/担保", "小额贷款", "银行/保险", "证券期货",
			"融资租凭", "其它金融/投融资" };

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_selectindustryitem,
				container, false);
		listview = (ListView) view.findViewById(R.id.lv_industry);
		// A string array saved under "selectindustry" replaces the defaults when the fragment is
		// recreated.
		if (savedInstanceState != null
				&& savedInstanceState.getStringArray("selectindustry") != null) {
			data = savedInstanceState.getStringArray("selectindustry");
		}
		adapter = new BaseTextAdapter(getActivity(), data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes the same array given to the adapter, so the stored
				// value is the label that was tapped.
				SharePreferenceManager.getInstence().saveStringValue(
						"industry", data[arg2]);
				FraSetName fraSetHead = new FraSetName();
				((ActCreateGroup) getActivity()).switchContent(
						FraSelectIndustryItem.this, fraSetHead);
			}
		});
		return view;
	}
}
