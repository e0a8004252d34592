/*
 * Search home screen that shows a circular menu of categories. onCreate calls
 * LoginUtils.initSearchWords, wires the back button and the circle's select and click callbacks,
 * and shows the name of the initially selected item. Selecting an item enlarges and brightens it
 * and shrinks and dims the previous one. Clicking an item opens the screen matched to its view id.
 * Any result returning to this activity finishes it.
 */
package com.lorvemex.djs.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.search.custom.CircleImageView;
import com.lorvemex.djs.ui.search.custom.CircleLayout;
import com.lorvemex.djs.utils.LoginUtils;

public class SearchMenuActivity extends Activity implements
		CircleLayout.OnItemSelectedListener,
		CircleLayout.OnItemClickListener,
		View.OnClickListener{

	private CircleLayout circleMenu;
	
	private TextView selectedTextView;

	private ImageView btnBack;
	
	/**
	 * Refreshed from the circle on every selection, so it holds the item that was highlighted
	 * before the current one.
	 */
	private View previousView;

	public static final String TAG_MERCHANT_TYPE = "merchantType";
	public static final String TAG_TRADE = "trade";
	public static final String TAG_AREA = "area";
	public static final String TAG_INVEST_AMOUNT = "investAmount";
	public static final String TAG_BRAND = "brand";
	public static final String TAG_PRODUCT = "product";
	
	public static final int GO_TO_MERCHANT_TYPE = 1583;
	public static final int GO_TO_TRADE = 1574;
	public static final int GO_TO_AREA = 1534;
	public static final int GO_TO_INVEST_AMOUNT = 1526;
	public static final int GO_TO_BRAND = 1510;
	public static final int GO_TO_PRODUCT = 1585;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		LoginUtils.getInstance(this).initSearchWords();
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		circleMenu = (CircleLayout) findViewById(R.id.main_circle_layout);
		circleMenu.setOnItemSelectedListener(this);
		circleMenu.setOnItemClickListener(this);
		selectedTextView = (TextView) findViewById(R.id.main_selected_textView);
		// The selected item must be a CircleImageView, because its name is read through that cast.
		selectedTextView.setText(((CircleImageView) circleMenu
				.getSelectedItem()).getName());
	}

	@Override
	public void onItemSelected(View view, int position, long id,
			String titleName) {
		Log.i("tag","  currently  " + position);
		previousView = circleMenu.getPreviousSelectedItem();
		if (previousView != null) {
			// The previous item goes back to scale 1 and alpha 0.4, while the new one gets scale
			// 1.3 and full alpha, so one item stands out at a time.
			previousView.setScaleX((float) 1);
			previousView.setScaleY((float) 1);
			previousView.setAlpha(0.4f);
		}
		view.setScaleX((float) 1.3);
		view.setScaleY((float) 1.3);
		view.setAlpha(1f);
		selectedTextView.setText(titleName);
	}

	/**
	 * Dispatches on the clicked view's id, not on position; an id with no case starts nothing.
	 */
	@Override
    public void onItemClick(View view, int position, long id, String titleName) {
    	// Each item of the circle opens its screen.
    	switch (view.getId()) {
    	case R.id.item_merchant_type:
    		startActivity(new Intent( this,MerchantTypeActivity.class));
    		break;
    	case R.id.item_trade:
    		startActivity(new Intent( this,TradeActivity.class));
    		break;
    	case R.id.item_area:
    		startActivity(new Intent( this,AreaActivity.class));
    		break;
    		
    	case R.id.item_invest_amount:
    		startActivity(new Intent( this,InvestAmountActivity.class));
    		break;
    	case R.id.item_product:
    		startActivity(new Intent( this,ProductActivity.class));
    		break;
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			// Applied right after finish, so the screen leaves with the slide animations.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes whatever the request or result code.
		finish();
	}
	
	

}
