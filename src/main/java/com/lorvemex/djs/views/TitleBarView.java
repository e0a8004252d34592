package com.lorvemex.djs.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the base module's title bar; the two are one widget.
 */
public class TitleBarView extends com.normelor.base.view.TitleBarView {

	/**
	 * Both constructors only pass through, so layouts can use this name with or without
	 * attributes.
	 */
	public TitleBarView(Context context) {
		super(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
