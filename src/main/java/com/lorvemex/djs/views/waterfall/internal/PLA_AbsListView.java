/*
 * Abstract adapter view: a subclass gives each cell a rectangle in content coordinates, and this
 * class shows the cells that overlap the viewport by moving a content offset. setAdapter and data
 * changes set mDataChanged and request a layout. onLayout then trims the cached item views, calls
 * layoutCells, and reapplies the offset through scrollContentTo. scrollContentTo clamps the
 * offset, detaches the cells out of range, attaches and positions those in range, and reports
 * onScroll. A drag past the touch slop moves the offset directly. A fast release starts an
 * OverScroller fling, which computeScroll steps each frame until it finishes and the state goes
 * back to idle.
 */
package com.lorvemex.djs.views.waterfall.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the waterfall list: an adapter view over cells (whole-width rows and column items, in
 * position order) that a subclass places in its content. It scrolls the content by drag and fling,
 * keeps as children only the cells from the first to the last one in view, in position order, and
 * tells its OnScrollListener of each scroll and change of scroll state.
 */
public abstract class PLA_AbsListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	protected ListAdapter mAdapter;
	/** The view of each cell in position order, and where it sits in the content. */
	protected final List<View> mCells = new ArrayList<View>();
	/**
	 * Same index as mCells, in content coordinates: y 0 is the top of the content, not of the
	 * view.
	 */
	protected final List<Rect> mCellRects = new ArrayList<Rect>();
	/**
	 * Includes the padding; the largest offset is this minus the view height.
	 */
	protected int mContentHeight;
	/** The adapter's views by item position; each is handed back to the adapter to be refilled. */
	private final List<View> mItemViews = new ArrayList<View>();
	/**
	 * Set by setAdapter and the observer. The next onLayout passes it to layoutCells as rebuild,
	 * then clears it.
	 */
	private boolean mDataChanged;
	/**
	 * The content y shown at the view's top.
	 */
	private int mContentTop;
	private int mFirstPosition;
	private Drawable mSelector;
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	private boolean mDragging;

	/**
	 * An invalidation is handled the same way as a change: the cells are rebuilt on the next
	 * layout.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Places the cells for the given width: fills mCells (first when rebuild is true, from the
	 * adapter's views got with getItemView), mCellRects and mContentHeight.
	 */
	protected abstract void layoutCells(int width, boolean rebuild);

	protected View getItemView(int position) {
		// The cache stays indexed by position only while positions are asked for in order from 0,
		// as layoutCells does when it rebuilds. The cached view goes back to the adapter as
		// convertView.
		View old = position < mItemViews.size() ? mItemViews.get(position) : null;
		View view = mAdapter.getView(position, old, this);
		if (old != null) {
			mItemViews.set(position, view);
		} else {
			mItemViews.add(view);
		}
		return view;
	}

	/** Measures a cell to the given width and the height it asks for. */
	protected void measureCell(View view, int width) {
		LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			view.setLayoutParams(lp);
		}
		// A positive fixed height is forced exactly. MATCH_PARENT, WRAP_CONTENT (both negative)
		// and 0 let the cell measure unbounded, to its content height.
		int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// The cached views belong to the old adapter, so they are dropped and scrolling starts
		// over at the top.
		mItemViews.clear();
		mContentTop = 0;
		mDataChanged = true;
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setSelector(Drawable selector) {
		mSelector = selector;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < mCellRects.size()) {
			// Scrolls so the cell's top sits at the view's top, as far as the clamp in
			// scrollContentTo allows; a cell near the end of the content may stay lower.
			scrollContentTo(mCellRects.get(position).top);
		}
	}

	@Override
	public int getCount() {
		// Counts headers and footers too, since they are in mCells.
		return mCells.size();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		// Holds because the children are the contiguous run first..last; with no children this
		// gives mFirstPosition - 1.
		return mFirstPosition + getChildCount() - 1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mDataChanged) {
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			// Drops cached views past the new item count so removed items are not handed back as
			// convertView.
			while (mItemViews.size() > count) {
				mItemViews.remove(mItemViews.size() - 1);
			}
		}
		layoutCells(r - l, mDataChanged);
		mDataChanged = false;
		// Reapplies the current offset, which clamps it to the new content height and reattaches
		// the cells in view.
		scrollContentTo(mContentTop);
	}

	/** Scrolls so the content's given y is at the top, and lays out the cells then in view. */
	private void scrollContentTo(int top) {
		// min is applied before max, so content shorter than the view gives offset 0. Content 2000
		// tall in an 800 view with a request of 1500 gives 1200.
		mContentTop = Math.max(0, Math.min(top, mContentHeight - getHeight()));
		int bottom = mContentTop + getHeight();
		int first = -1;
		int last = -1;
		for (int i = 0; i < mCellRects.size(); i++) {
			Rect rect = mCellRects.get(i);
			// first and last are the lowest and highest positions that overlap the viewport. Cells
			// between them are attached even when they lie in another column, out of view.
			if (rect.bottom > mContentTop && rect.top < bottom) {
				first = first < 0 ? i : first;
				last = i;
			}
		}
		// Going backwards keeps the remaining indices valid while removing. Children no longer in
		// mCells after a rebuild (index -1) are removed too.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			int position = mCells.indexOf(getChildAt(i));
			if (position < 0 || position < first || position > last) {
				removeViewInLayout(getChildAt(i));
			}
		}
		for (int position = first; position >= 0 && position <= last; position++) {
			View view = mCells.get(position);
			if (view.getParent() == null) {
				// Inserting at position - first keeps the children in position order, which
				// getLastVisiblePosition and the subclass's divider drawing rely on.
				addViewInLayout(view, position - first, view.getLayoutParams(), true);
			}
			Rect rect = mCellRects.get(position);
			// The content rectangle is shifted up by the offset to get view coordinates.
			view.layout(rect.left, rect.top - mContentTop, rect.right, rect.bottom - mContentTop);
		}
		// With no cell in view first is -1, so this reads 0.
		mFirstPosition = Math.max(first, 0);
		invalidate();
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), getCount());
		}
	}

	private void setScrollState(int state) {
		// Only real changes are reported, so the IDLE set on each release is not reported twice.
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	private void startDrag(float y) {
		mDragging = true;
		mLastY = y;
		setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDragging = false;
			// A new touch stops a running fling, so the finger catches the content where it is.
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
				startDrag(ev.getY());
			}
			break;
		default:
			mDragging = false;
			break;
		}
		// Once dragging starts, the rest of the gesture is taken from the children and goes to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker lives from the first event until release or cancel, where it is recycled.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
				startDrag(ev.getY());
			}
			if (mDragging) {
				// A finger moving up raises the offset by the same number of pixels: y going from
				// 500 to 470 adds 30.
				scrollContentTo(mContentTop + (int) (mLastY - ev.getY()));
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, capped at the system maximum.
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int velocity = (int) mVelocityTracker.getYVelocity();
			if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
				// The velocity is negated because a finger moving down (positive velocity) must
				// lower the offset. The fling is bounded from 0 to the largest offset.
				mScroller.fling(0, mContentTop, 0, -velocity, 0, 0, 0, Math.max(0, mContentHeight - getHeight()));
				setScrollState(OnScrollListener.SCROLL_STATE_FLING);
				postInvalidateOnAnimation();
			} else {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Every event is consumed so the later moves of this gesture keep arriving here.
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's next y and asks for another frame. Once the fling is
		// over, the state falls back to idle.
		if (mScroller.computeScrollOffset()) {
			scrollContentTo(mScroller.getCurrY());
			postInvalidateOnAnimation();
		} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before the children, so the selector lies behind a pressed cell.
		if (mSelector != null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.isPressed()) {
					mSelector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
					mSelector.draw(canvas);
				}
			}
		}
		super.dispatchDraw(canvas);
	}
}
