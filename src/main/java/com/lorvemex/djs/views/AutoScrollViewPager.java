package com.lorvemex.djs.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the news list's head; nothing in the app sets it scrolling, so it pages as the user swipes.
 */
public class AutoScrollViewPager extends ViewPager {

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	/**
	 * This constructor lets a layout inflate the pager from XML.
	 */
	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
