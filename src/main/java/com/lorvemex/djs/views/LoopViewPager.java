package com.lorvemex.djs.views;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager whose pages go round: past the last page comes the first again, and before the first the
 * last. Inside, the adapter's pages sit between a copy of the last page (in front) and a copy of the
 * first (at the end); when a scroll settles on a copy, the pager jumps to the page it copies. Outside
 * only real page numbers are seen: getCurrentItem, setCurrentItem, getAdapter and the page change
 * listener all use positions of the given adapter.
 */
public class LoopViewPager extends ViewPager {

	private LoopAdapter mAdapter;
	private OnPageChangeListener mOuterListener;
	/**
	 * This is the last real position reported to the outer listener. -1 means none yet, so the
	 * first selection is always passed on.
	 */
	private int mPreviousPosition = -1;

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pager's own listener slot always holds the inner listener; the override below only
		// stores the outer one.
		super.setOnPageChangeListener(mInnerListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter == null ? null : new LoopAdapter(adapter);
		mPreviousPosition = -1;
		super.setAdapter(mAdapter);
		// Starts on real page 0, which is inner page 1.
		setCurrentItem(0, false);
	}

	@Override
	public PagerAdapter getAdapter() {
		return mAdapter == null ? null : mAdapter.real;
	}

	@Override
	public int getCurrentItem() {
		return mAdapter == null ? 0 : mAdapter.toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		if (getCurrentItem() != item) {
			setCurrentItem(item, true);
		}
	}

	/**
	 * A smooth move may run onto a copy page and jumps to the real one when it settles; a move
	 * without scrolling goes straight to the real page.
	 */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mAdapter == null) {
			return;
		}
		// The inner position is the real one plus one, because inner 0 is the copy of the last
		// page. With 3 pages, inner 0 to 4 show real 2, 0, 1, 2, 0.
		int inner = item + 1;
		// Without scrolling, the item is wrapped first, so item 3 of 3 pages lands on inner 1 and
		// not on the end copy.
		super.setCurrentItem(smoothScroll ? inner : mAdapter.toRealPosition(inner) + 1, smoothScroll);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOuterListener = listener;
	}

	private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			int real = mAdapter.toRealPosition(position);
			// Jumping from a copy to the page it copies selects the same real page a second time;
			// this check drops the repeat.
			if (real != mPreviousPosition) {
				mPreviousPosition = real;
				if (mOuterListener != null) {
					mOuterListener.onPageSelected(real);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mOuterListener != null && mAdapter != null) {
				mOuterListener.onPageScrolled(mAdapter.toRealPosition(position), positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE && mAdapter != null) {
				int inner = LoopViewPager.super.getCurrentItem();
				// When it comes to rest on the front copy (0) or the end copy (count - 1), it
				// jumps without animation to the page that copy shows.
				if (inner == 0 || inner == mAdapter.getCount() - 1) {
					LoopViewPager.super.setCurrentItem(mAdapter.toRealPosition(inner) + 1, false);
				}
			}
			if (mOuterListener != null) {
				mOuterListener.onPageScrollStateChanged(state);
			}
		}
	};

	/** The given adapter with a copy of its last page in front and of its first page at the end. */
	private static class LoopAdapter extends PagerAdapter {
		final PagerAdapter real;

		LoopAdapter(PagerAdapter real) {
			this.real = real;
		}

		int toRealPosition(int inner) {
			int count = real.getCount();
			if (count == 0) {
				// With no real pages, 0 is returned.
				return 0;
			}
			// Java's % keeps the sign, so inner 0 gives -1 and is moved to count - 1. With count
			// 3, inner 0 maps to 2 and inner 4 to 0.
			int position = (inner - 1) % count;
			return position < 0 ? position + count : position;
		}

		@Override
		public int getCount() {
			// Zero real pages stay zero; no copies are added around them.
			return real.getCount() == 0 ? 0 : real.getCount() + 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return real.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			real.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			real.restoreState(state, loader);
		}
	}
}
