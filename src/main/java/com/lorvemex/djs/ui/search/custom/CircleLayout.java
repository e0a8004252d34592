/*
 * Lays its children out evenly on a circle and lets taps turn the circle. Every child added gets a
 * click listener. Tapping the child at the selected index reports a click. Tapping any other child
 * stores the old selected child, makes the tapped one selected and requests a new layout. onLayout
 * then places the selected child at the top, with the rest following clockwise, on a radius that
 * keeps the largest child inside the smaller half-side of the view.
 */
package com.lorvemex.djs.ui.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The circle menu: its items sit evenly on a circle, the selected one at the top. Tapping another
 * item turns the circle to bring it to the top and selects it; tapping the selected item clicks it.
 */
public class CircleLayout extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}

	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	/**
	 * Index of the child drawn at the top. It starts at 0, so the first child added begins there.
	 */
	private int selected;
	/**
	 * The child that was selected before the last change. It is null until the selection first
	 * changes.
	 */
	private View previousSelected;

	public CircleLayout(Context context) {
		super(context);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public View getSelectedItem() {
		// Returns null when there are no children.
		return getChildAt(selected);
	}

	public View getPreviousSelectedItem() {
		return previousSelected;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The listener is set on every added child and replaces any click listener the child
		// already had.
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is looked up at click time, so it stays correct if children are
				// added or removed later.
				int position = indexOfChild(v);
				// Children that are not CircleImageView report a null name.
				String name = v instanceof CircleImageView ? ((CircleImageView) v).getName() : null;
				if (position == selected) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position, v.getId(), name);
					}
				} else {
					previousSelected = getChildAt(selected);
					selected = position;
					// The circle turns through relayout, because onLayout places each child by its
					// offset from selected.
					requestLayout();
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(v, position, v.getId(), name);
					}
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with no size limit, so each one takes the size it asks for.
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int maxChild = 0;
		for (int i = 0; i < count; i++) {
			maxChild = Math.max(maxChild, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
		}
		float cx = (r - l) / 2f, cy = (b - t) / 2f;
		// Example: a 400 by 300 view whose largest child is 60 pixels gives a centre at 200,150
		// and a radius of 150 - 30 = 120.
		float radius = Math.min(cx, cy) - maxChild / 2f;
		// Example: with 4 children and selected = 1, child 1 is at -90 degrees (top), child 2 at 0
		// (right), child 3 at 90 (bottom) and child 0 at -180 (left).
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// The selected item sits at the top (-90 degrees); the others follow clockwise.
			double angle = Math.toRadians(-90 + 360.0 * (i - selected) / count);
			// Each child is centred on its point on the circle by subtracting half its measured
			// size.
			int x = (int) (cx + radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = (int) (cy + radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
