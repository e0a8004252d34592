/*
 * Runs the first step of group creation: it asks for the group name. On "next" it stores a
 * non-empty name in SharePreferenceManager under "groupName", hides the keyboard and replaces
 * itself with FraSetHead, which reads that key back. The back button finishes the whole hosting
 * activity.
 */
package com.lorvemex.djs.ui.chat.group.create;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvemex.djs.R;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.views.TitleBarView;

//第一步
public class FraSetName extends BaseXMPPFragment {


	@Override
	public boolean XmppIsCallbackEnable() {
		// Returns false, and this step handles no XMPP callbacks.
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}
	
	private EditText et_name;
	private TitleBarView titlebar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_setname,
				container, false);
		setupView(view);
		return view;
	}
	
	private void setupView(View view) {
		et_name = (EditText) view.findViewById(R.id.et_name);
		titlebar = (TitleBarView) view.findViewById(R.id.header);
		titlebar.getCenterTitle().setText("填写群名称");
		titlebar.getRightBtn().setText("下一步");
		titlebar.getRightBtn().setTextColor(getActivity().getResources().getColor(R.color.white1));
		titlebar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back from the first step ends the whole creation flow, and the null check skips
				// this when the fragment is detached.
				if(getActivity()!=null)
					getActivity().finish();
			}
		});
		titlebar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty rejects only an empty string, so a name made of spaces passes
				// and is saved as is.
				if(TextUtils.isEmpty(et_name.getText().toString())){
					showToast("请填写群组名");
				}else{
					// FraSetHead reads this "groupName" key back when the group is submitted.
					SharePreferenceManager.getInstence().saveStringValue("groupName", et_name.getText().toString());
					// Hides the keyboard before the fragment is swapped out.
					ruanpan(v);
					FraSetHead fraSetHead = new FraSetHead();
					((ActCreateGroup)getActivity()).switchContent(FraSetName.this, fraSetHead);
				}
			}
		});
	}
	
	// hides the soft keyboard
	private void ruanpan(View v) {
		// Uses the clicked view's context and application window token, so it works with whatever
		// view triggered the click.
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}

}
