/*
 * Lists the users passed in the "user" extra and titles the page by the "sign" extra. "1" means
 * sign-ups, "2" means interested people and "3" means investors. All three use
 * ImageParticularsAdapter with the same list, and the left button closes the screen.
 */
package com.lorvemex.djs.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.ImageParticularsAdapter;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;

public class ActImageParticulars extends BaseXMPPActivity {

	private Intent intent;
	private ArrayList<UserBean> joinsOrViewers;
	private ListView lv_image_particulars;
	private TitleBarView header;
	private String sign;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActImageParticulars";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_particulars);
		intent = getIntent();
		// The caller must put a serializable ArrayList of UserBean under "user". This cast
		// unchecks the element type.
		joinsOrViewers = (ArrayList<UserBean>) intent
				.getSerializableExtra("user");
		// Must be present. setupView compares it with sign.equals, so the constant "1" is not the
		// one being tested.
		sign = intent.getStringExtra("sign");
		setupView();
	}

	private void setupView() {
		lv_image_particulars = (ListView) findViewById(R.id.lv_image_particulars);
		header = (TitleBarView) findViewById(R.id.header);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Any value other than "1", "2" or "3" sets no title and no adapter, leaving the list
		// empty.
		if(sign.equals("1")){//报名的人
			header.getCenterTitle().setText("报名的人");
			lv_image_particulars.setAdapter(new ImageParticularsAdapter(this,
					joinsOrViewers));
		}else if (sign.equals("2")) {//感兴趣的人
			header.getCenterTitle().setText("感兴趣的人");
			lv_image_particulars.setAdapter(new ImageParticularsAdapter(this,
					joinsOrViewers));
		}else if (sign.equals("3")) {//招商的人
			header.getCenterTitle().setText("招商的人");
			lv_image_particulars.setAdapter(new ImageParticularsAdapter(this,
					joinsOrViewers));
		}
	}
}
