/*
 * Draws one circle per page of the attached pager, filling the current page's circle with the fill
 * paint and the others with the page paint. Until setViewPager is called the page count is 0, so
 * the view measures to its padding alone and draws nothing. The pager reports each selected page
 * through onPageSelected, which stores it and redraws. setCurrentItem moves the pager and the
 * indicator together.
 */
package com.lorvemex.djs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of small circles under a pager, one for each page; the circle of the shown page is filled.
 * It follows the pager it is given and takes over that pager's page change listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp in pixels, for example 6 px at density 2, and each page takes a slot
		// four radii wide (24 px).
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(Color.WHITE);
		mPaintFill.setColor(Color.DKGRAY);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		// onMeasure's width depends on the new pager's page count, so the view must be measured
		// again.
		requestLayout();
		invalidate();
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	private int getPageCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each page gets a slot of four radii. With 5 pages and a 6 px radius the content is 120
		// px wide, plus padding. The height is one diameter plus one pixel.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * 4 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getPageCount();
		float step = 4 * mRadius;
		// Centres the row of slots inside the padding, then moves to the middle of the first slot.
		// For a 200 px wide view with no padding and 5 slots of 24 px: (200 - 120) / 2 + 12 = 52
		// px to the first circle's centre.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step) / 2 + step / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
