/*
 * Places the cells that the base list shows. Headers stack at full width, each adapter item drops
 * into the column whose bottom is highest up so far, and footers stack at full width below the
 * tallest column. layoutCells rebuilds mCells only when asked, but recomputes every rectangle and
 * the content height on each call; the base class then scrolls and attaches the cells in view. The
 * setters store their value and request a layout. Adding a header or footer resets the same
 * adapter, so the next layout rebuilds the cell list.
 */
package com.lorvemex.djs.views.waterfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvemex.djs.views.waterfall.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Waterfall list: header views across the whole width, then the adapter's items in columns, each
 * item going to the foot of the shortest column so far, then footer views across the whole width.
 * Positions count the headers first and the footers last, as ListView does. A divider, when set,
 * is drawn under each item, and under headers and footers when enabled for them.
 */
public class MultiColumnListView extends PLA_AbsListView {

	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mFooters = new ArrayList<View>();
	private int mColumnNum = 2;
	private int mColumnSpacing;
	private int mItemSpacing;
	private Drawable mDivider;
	private int mDividerHeight;
	private boolean mHeaderDividersEnabled = true;
	private boolean mFooterDividersEnabled = true;

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the number of columns, the space between two columns and the space between two items
	 * of a column, in pixels.
	 */
	public void setColumnsNum(int columnNum, int columnSpacing, int itemSpacing) {
		mColumnNum = columnNum;
		mColumnSpacing = columnSpacing;
		mItemSpacing = itemSpacing;
		requestLayout();
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
		// Setting the adapter again marks the data changed, so the next layout passes rebuild =
		// true and mCells picks up the new header.
		setAdapter(getAdapter());
	}

	public void addFooterView(View view) {
		mFooters.add(view);
		setAdapter(getAdapter());
	}

	public void setDivider(Drawable divider) {
		mDivider = divider;
		// A drawable with no intrinsic height (-1) or a height of 0 still takes one pixel.
		mDividerHeight = divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
		requestLayout();
	}

	public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
		mHeaderDividersEnabled = headerDividersEnabled;
		requestLayout();
	}

	public void setFooterDividersEnabled(boolean footerDividersEnabled) {
		mFooterDividersEnabled = footerDividersEnabled;
		requestLayout();
	}

	private boolean hasDividerBelow(int position) {
		if (position < mHeaders.size()) {
			return mHeaderDividersEnabled;
		}
		// Items get a divider whenever one is set; only footers depend on mFooterDividersEnabled.
		return position < mCells.size() - mFooters.size() || mFooterDividersEnabled;
	}

	@Override
	protected void layoutCells(int width, boolean rebuild) {
		if (rebuild) {
			mCells.clear();
			mCells.addAll(mHeaders);
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				mCells.add(getItemView(i));
			}
			mCells.addAll(mFooters);
		}
		mCellRects.clear();
		int left = getPaddingLeft();
		int inner = width - left - getPaddingRight();
		// Width 720 with no padding, 2 columns and spacing 20 gives (720 - 20) / 2 = 350 per
		// column. The integer division can leave a few pixels unused at the right.
		int columnWidth = (inner - (mColumnNum - 1) * mColumnSpacing) / mColumnNum;
		int[] columnBottoms = new int[mColumnNum];
		int itemsEnd = mCells.size() - mFooters.size();
		int y = getPaddingTop();
		for (int position = 0; position < mCells.size(); position++) {
			View cell = mCells.get(position);
			int gap = hasDividerBelow(position) ? mDividerHeight : 0;
			if (position == mHeaders.size()) {
				// Every column starts at the y reached after the last header.
				Arrays.fill(columnBottoms, y);
			}
			if (position == itemsEnd) {
				// Footers start below the tallest column, whose bottom already includes the
				// divider and item spacing after its last item.
				y = max(columnBottoms, y);
			}
			if (position >= mHeaders.size() && position < itemsEnd) {
				int column = 0;
				for (int c = 1; c < mColumnNum; c++) {
					// A tie keeps the earlier column, so the lowest-numbered shortest column wins:
					// bottoms {400, 380} send the item to column 1.
					column = columnBottoms[c] < columnBottoms[column] ? c : column;
				}
				int x = left + column * (columnWidth + mColumnSpacing);
				measureCell(cell, columnWidth);
				int top = columnBottoms[column];
				mCellRects.add(new Rect(x, top, x + columnWidth, top + cell.getMeasuredHeight()));
				columnBottoms[column] = top + cell.getMeasuredHeight() + gap + mItemSpacing;
			} else {
				measureCell(cell, inner);
				mCellRects.add(new Rect(left, y, left + inner, y + cell.getMeasuredHeight()));
				y += cell.getMeasuredHeight() + gap;
			}
		}
		// The content ends at whichever is lower on screen, the last full-width row or the tallest
		// column, plus the bottom padding.
		mContentHeight = max(columnBottoms, y) + getPaddingBottom();
	}

	private static int max(int[] values, int atLeast) {
		for (int value : values) {
			atLeast = Math.max(atLeast, value);
		}
		return atLeast;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null) {
			return;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// The base class adds each child at index position - first, so first + i is that
			// child's position.
			if (hasDividerBelow(first + i)) {
				View child = getChildAt(i);
				mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerHeight);
				mDivider.draw(canvas);
			}
		}
	}
}
