/*
 * Confirmation screen shown after a group is created. It displays the group name kept in shared
 * preferences and offers two actions: finishing the host activity, or inviting friends to the
 * group. The Group passed in the fragment arguments under "group" is what gets forwarded to
 * ActFriendList.
 */
package com.lorvemex.djs.ui.chat.group.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.chat.group.ActFriendList;
import com.lorvemex.djs.views.TitleBarView;

public class FraCreateGroupSuccess extends BaseXMPPFragment implements
		View.OnClickListener {
	private TextView groupName;
	private RelativeLayout rl_modifygroupdata, rl_invitedfriend;
	private Button btn_sure, btn_invitfriend;
	private TitleBarView titlebar;
	private Group group;

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraCreateGroupSuccess";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_creategroupsuccess,
				container, false);
		// The fragment must be created with arguments holding a serializable "group"; without
		// arguments getArguments() returns null and this line throws.
		group = (Group) getArguments().getSerializable("group");
		setupView(view);
		return view;
	}

	private void setupView(View v) {
		titlebar = (TitleBarView) v.findViewById(R.id.header);
		titlebar.getCenterTitle().setText("创建成功");
		// The back button is hidden, leaving btn_sure as the way to leave the screen.
		titlebar.getLeftBtn().setVisibility(View.INVISIBLE);
		groupName = (TextView) v.findViewById(R.id.groupName);
		// The name comes from shared preferences rather than from the Group object, and it shows
		// empty if no name was stored.
		groupName.setText(SharePreferenceManager.getInstence()
				.getStringValue("groupName", ""));
		rl_modifygroupdata = (RelativeLayout) v
				.findViewById(R.id.rl_modifygroupdata);
		rl_modifygroupdata.setOnClickListener(this);
		rl_invitedfriend = (RelativeLayout) v
				.findViewById(R.id.rl_invitedfriend);
		rl_invitedfriend.setOnClickListener(this);
		btn_sure = (Button) v.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		btn_invitfriend = (Button) v.findViewById(R.id.btn_invitfriend);
		btn_invitfriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// One listener serves every clickable view, so the view that was clicked is told apart by
		// comparing references with the stored fields.
		if (btn_sure == view) {
			getActivity().finish();
		} else if (btn_invitfriend == view) {
			Intent intent = new Intent(getActivity(), ActFriendList.class);
			intent.putExtra("fromActivity", "FraCreateGroupSuccess");
			intent.putExtra("group", group);
			// The request goes through the activity, so the result with code 15 arrives in the
			// host activity's onActivityResult, not in this fragment.
			getActivity().startActivityForResult(intent, 15);
		} else if (rl_modifygroupdata == view) {

		}
	}
}
