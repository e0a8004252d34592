/*
 * Custom title bar that inflates the navigation_bar layout into itself, shows a title read from
 * its MyNavigationBar XML attribute, and closes the hosting screen when its back button is tapped.
 * The two shorter constructors chain into the three-argument one, so all setup happens there.
 */
package com.lorvemex.djs.ui.search.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;

public class MyNavigationBar extends RelativeLayout implements View.OnClickListener {
	public MyNavigationBar(Context context) {
		this(context, null);
	}

	public MyNavigationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The title stays null when no AttributeSet is given, as with the one-argument
		// constructor.
		String title = null;
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyNavigationBar);
			// Index 0 is the first attribute of the MyNavigationBar styleable; recycle releases
			// the TypedArray, so it has to come after the read.
			title = a.getString(0);
			a.recycle();
		}
		
		// Passing this as root attaches the inflated layout to this view and returns this view, so
		// both findViewById calls search the same hierarchy.
		RelativeLayout navigationbar = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.navigation_bar, this); 

		Button btnBack = (Button) navigationbar.findViewById(R.id.btn_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		
		btnBack.setOnClickListener(this);
		tvTitle.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			//返回action
			Activity activity = (Activity) getContext();
			activity.finish();
			break;

		default:
			break;
		}
	}
}
