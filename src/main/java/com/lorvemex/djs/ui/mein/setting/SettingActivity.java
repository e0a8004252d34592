/*
 * Hosts FragmentSetting: onCreate sets activity_settings and commits a replace that puts a new
 * FragmentSetting into R.id.layout. The base-class hooks are empty or return 0 and null, because
 * the fragment handles the views, title and clicks.
 */
package com.lorvemex.djs.ui.mein.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.base.BaseCommonFragmentActivity;

public class SettingActivity extends BaseCommonFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace swaps out any fragment already in the container, so each onCreate leaves one
		// fresh instance there.
		fragmentTransaction.replace(R.id.layout, new FragmentSetting()).commit();
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initTitleView() {
		
	}

	@Override
	protected void click(View view) {
		
	}

	@Override
	public int getFragContainerId() {
		return 0;
	}

	@Override
	public BaseCommonFragment getDefaultFragment() {
		return null;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	
}
