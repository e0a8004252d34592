package com.lorvemex.djs.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvemex.djs.R;

/**
 * List with a refresh header and a load-more footer. The header is gone (no height) until the list,
 * at its top, is pulled down; let go past the header's full height it stays open, shows it is
 * loading and calls onRefresh until stopRefresh. While load-more is on, the footer shows at the end;
 * a tap on it, or the list coming to rest with it in view, calls onLoadMore until stopLoadMore.
 */
public class GoneHeaderXListView extends ListView implements AbsListView.OnScrollListener {

	/** Pulling moves the header by a third of the finger's way. */
	private static final float PULL_RATIO = 3f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final int mHeaderHeight;
	private IXListViewListener mListener;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mEnablePullLoad = true;
	private String mRefreshTime = "";
	private float mLastY = -1;

	public GoneHeaderXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The full header height is 60 dp in pixels; at density 2 that is 120 px. The footer uses
		// the same height.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = addRow(0, true);
		// The footer starts at full height because load-more is on until setPullLoadEnable(false).
		mFooterView = addRow(mHeaderHeight, false);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	/** Adds a header or footer row whose text view's height can be set down to nothing. */
	private TextView addRow(int height, boolean header) {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		FrameLayout row = new FrameLayout(getContext());
		row.addView(text, LayoutParams.MATCH_PARENT, height);
		if (header) {
			// The false makes the row not selectable, so it is not treated as a list item.
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		setHeight(mFooterView, enable ? mHeaderHeight : 0);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeight(mHeaderView, 0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// Taps and idle scrolls are ignored while a load runs, so onLoadMore fires once until
		// stopLoadMore.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setText(R.string.xlistview_footer_hint_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private static void setHeight(View view, int height) {
		// This relies on the view already having layout params; rows from addRow always do.
		view.getLayoutParams().height = height;
		view.requestLayout();
	}

	private void showHeaderHint(int hint) {
		String text = getResources().getString(hint);
		mHeaderView.setText(mRefreshTime.length() == 0 ? text : text + "\n" + mRefreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY is -1 when no DOWN was seen since the last gesture ended, so that first move
			// counts as zero.
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderView.getLayoutParams().height;
			// The header follows the finger only at the top of the list, and only when it is
			// already open or the pull is downward. While refreshing, moves go to the list.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
				// With PULL_RATIO 3, a 90 px pull grows the header by 30 px. Its height never
				// drops below 0.
				int height = Math.max(0, visible + (int) (deltaY / PULL_RATIO));
				setHeight(mHeaderView, height);
				showHeaderHint(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// This keeps the header row in view while it grows.
				setSelection(0);
				// Once the pull passes the touch slop, the list drops the press it was tracking.
				if (height * PULL_RATIO > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// The move is consumed here, so the list itself does not scroll during the pull.
				return true;
			}
			break;
		default:
			// UP, CANCEL and any other action end the pull.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
				// Only a pull strictly past the full height starts a refresh; stopping exactly at
				// it closes the header.
				if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					setHeight(mHeaderView, mHeaderHeight);
					showHeaderHint(R.string.xlistview_header_hint_loading);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeight(mHeaderView, 0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so the last position is the footer's.
		// startLoadMore still checks that load-more is on.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
