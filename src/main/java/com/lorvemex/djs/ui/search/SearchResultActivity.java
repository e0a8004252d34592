/*
 * Shows search results by hosting one MerchantsListResultFragment in result_container. The type
 * and key extras of the starting intent are passed on as its TYPE and KEY arguments.
 */
package com.lorvemex.djs.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorvemex.djs.R;
import com.lorvemex.djs.views.TitleBarView;

/**
 * The plaza posts found for a search: MerchantsListResultFragment with the "type" and "key"
 * extras its callers give (both empty: no filter).
 */
public class SearchResultActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText("搜索结果");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Adds the fragment only on a first start. After a re-creation the fragment manager
		// restores the fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString(MerchantsListResultFragment.TYPE, getIntent().getStringExtra("type"));
			args.putString(MerchantsListResultFragment.KEY, getIntent().getStringExtra("key"));
			MerchantsListResultFragment fragment = new MerchantsListResultFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.result_container, fragment).commit();
		}
	}
}
