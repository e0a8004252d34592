/*
 * Stands in for PagerSlidingTabStrip (com.astuetz, not on Maven Central): a scrolling row of text
 * tabs, one for each page of a ViewPager (its adapter's page titles), with a line under the tab of
 * the shown page and a thin underline along the whole strip. A tap on a tab shows its page; the
 * shown tab's text takes the selected colour; showRedCircle marks a tab with a red dot until
 * dismissRedCircle. It takes over the pager's page change listener and
 * passes every event on to the one given with setOnPageChangeListener.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SparseBooleanArray mRedCircles = new SparseBooleanArray();
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegate;
	private int mCurrentPosition;
	private float mCurrentOffset;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mTabPadding;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private boolean mShouldExpand;
	private boolean mAllCaps = true;

	/**
	 * Only passes attrs to the base view, whereas the library's PagerSlidingTabStrip reads its
	 * pstsIndicatorColor and similar XML attributes. The library also defaults to an 8dp indicator
	 * and 24dp tab padding rather than the 3dp and 12dp set here.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * density);
		mUnderlineHeight = (int) (2 * density);
		mTabPadding = (int) (12 * density);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(this);
		mCurrentPosition = pager.getCurrentItem();
		mTabsContainer.removeAllViews();
		// A pager without an adapter fails here with a NullPointerException, where the library
		// throws IllegalStateException.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		if (mPager != null) {
			setViewPager(mPager);
		}
	}

	public void setAllCaps(boolean textAllCaps) {
		mAllCaps = textAllCaps;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		mTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		mSelectedTextColor = getResources().getColor(resId);
		mIndicatorColor = mSelectedTextColor;
		updateTabStyles();
	}

	public void showRedCircle(int position) {
		mRedCircles.put(position, true);
		invalidate();
	}

	public void dismissRedCircle(int position) {
		mRedCircles.delete(position);
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setAllCaps(mAllCaps);
			tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (mCurrentOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left += mCurrentOffset * (next.getLeft() - left);
			right += mCurrentOffset * (next.getRight() - right);
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
		mPaint.setColor(mUnderlineColor);
		// No dividers are drawn between tabs, unlike the library, which draws a divider line
		// between each pair of tabs.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
		mPaint.setColor(Color.RED);
		for (int i = 0; i < mRedCircles.size(); i++) {
			View tab = mTabsContainer.getChildAt(mRedCircles.keyAt(i));
			if (tab != null) {
				canvas.drawCircle(tab.getRight() - mTabPadding / 2f, height / 4f, mTabPadding / 4f, mPaint);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPosition = position;
		mCurrentOffset = positionOffset;
		invalidate();
		if (mDelegate != null) {
			mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPosition = position;
		mCurrentOffset = 0f;
		updateTabStyles();
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		if (mDelegate != null) {
			mDelegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mDelegate != null) {
			mDelegate.onPageScrollStateChanged(state);
		}
	}
}
