package com.lorvemex.djs.views.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The star rating of goods comments: five stars, in whole steps.
 */
public class FlexibleRatingBar extends RatingBar {

	public FlexibleRatingBar(Context context) {
		this(context, null);
	}

	public FlexibleRatingBar(Context context, AttributeSet attrs) {
		// Uses the platform rating bar style.
		super(context, attrs, android.R.attr.ratingBarStyle);
		setNumStars(5);
		// A step of 1 allows only whole stars, 0 to 5.
		setStepSize(1f);
	}
}
