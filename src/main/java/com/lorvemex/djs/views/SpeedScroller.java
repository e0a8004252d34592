package com.lorvemex.djs.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that runs every scroll for the same duration, set with setmDuration; put into a
 * ViewPager it sets how long a page change takes.
 */
public class SpeedScroller extends Scroller {

	/**
	 * The duration in milliseconds of every scroll.
	 */
	private int mDuration = 250;

	public SpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setmDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration the caller passes is ignored; every scroll takes mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
