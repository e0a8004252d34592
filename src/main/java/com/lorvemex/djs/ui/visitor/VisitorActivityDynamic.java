/*
 * Visitor version of the activity feed fragment. It inflates the act_activity_dynamic layout and
 * lets the parent handle onViewCreated. It then sets up the header: the left button is hidden, a
 * title is shown, and a right button sends the visitor to ActLogin.
 */
package com.lorvemex.djs.ui.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.huodong.FraActivityDynamic;
import com.lorvemex.djs.views.TitleBarView;

/**游客版  全部活动，发活动需先登录
 */
public class VisitorActivityDynamic extends FraActivityDynamic {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_activity_dynamic, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initTitle runs after super.onViewCreated, so the header settings made here come after
		// any the parent makes to the same view.
		super.onViewCreated(view, savedInstanceState);
		initTitle(view);
	}

	/**
	 * 初始化头部
	 */
	private void initTitle(View v) {
		TitleBarView header = (TitleBarView) v.findViewById(R.id.header);
		header.setVisibility(View.VISIBLE);
		header.getRightBtn().setVisibility(View.VISIBLE);
		header.getRightBtn().setText("发活动");
		header.getCenterTitle().setText("全部活动");
		header.getLeftBtn().setVisibility(View.GONE);
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The full sign-in: it opens ActHost and closes the visitor home ("offvisitor").
				startActivity(new Intent(getActivity(), ActLogin.class));
			}
		});
	}
}
