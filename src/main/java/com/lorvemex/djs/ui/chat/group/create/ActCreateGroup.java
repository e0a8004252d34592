package com.lorvemex.djs.ui.chat.group.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;

/**
 * Hosts the create-group flow: the industry (FraSelectIndustryItem), the name (FraSetName), the
 * head picture and the create request (FraSetHead), then FraCreateGroupSuccess. Each step moves on
 * through switchContent. The steps start the camera and gallery on this activity, so their results
 * are handed on to the step shown.
 */
public class ActCreateGroup extends BaseXMPPFragmentActivity {

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		return new FraSelectIndustryItem();
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_creategroup);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests started on the activity itself are not routed to fragments by super, so they
		// are passed on here.
		super.onActivityResult(requestCode, resultCode, data);
		// Only the step now in frag_content gets the result; a step replaced in the meantime gets
		// nothing.
		Fragment shown = getSupportFragmentManager().findFragmentById(getFragContainerId());
		if (shown != null) {
			shown.onActivityResult(requestCode, resultCode, data);
		}
	}
}
