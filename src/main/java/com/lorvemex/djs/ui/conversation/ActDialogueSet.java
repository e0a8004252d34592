/*
 * Hosts FraDialogueSet, its default fragment, in the R.id.frag_content container under the tag
 * "ActDialogueSet". It uses the shared act_base_title layout, whose title bar reads "详细资料" and
 * whose left button closes the activity.
 */
package com.lorvemex.djs.ui.conversation;

import android.os.Bundle;
import android.view.View;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;
import com.lorvemex.djs.views.TitleBarView;

public class ActDialogueSet extends BaseXMPPFragmentActivity {
	private TitleBarView mHeader;

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		return new FraDialogueSet();
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActDialogueSet";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupView, because the header lookup only finds views in
		// the content inflated here.
		setContentView(R.layout.act_base_title);
		setupView();
	}
	/**
	 * 初始化View
	 */
	private void setupView() {
		mHeader = ((TitleBarView) this.findViewById(R.id.header));
		mHeader.getCenterTitle().setText("详细资料");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
