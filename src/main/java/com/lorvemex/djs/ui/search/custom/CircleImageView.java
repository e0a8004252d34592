package com.lorvemex.djs.ui.search.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lorvemex.djs.R;

/**
 * An item of the circle menu: a round picture with the name given by its "name" attribute.
 */
public class CircleImageView extends com.lorvemex.djs.views.CircleImageView {

	private String name;

	public CircleImageView(Context context) {
		// Built from code, the name stays null.
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// This is null when the layout gives no name attribute, and CircleLayout then passes null
		// as the item's name.
		name = a.getString(R.styleable.CircleImageView_name);
		a.recycle();
	}

	public String getName() {
		return name;
	}
}
