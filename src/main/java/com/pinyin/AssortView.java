/*
 * Splits its height into equal rows, one per ASSORT entry, and uses the same split both to draw
 * the letters and to map a touch to a row. selectIndex links the two: a touch sets it and
 * invalidates the view, and drawing paints that row white. The listener is optional; without one,
 * the bar still highlights.
 */
package com.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The contacts index bar: "#" and A to Z from top to bottom. Touching or sliding over it reports
 * the letter under the finger each time it changes, and lifting the finger reports the end.
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	private static final String[] ASSORT = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchAssortListener onTouch;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectIndex = -1;

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Text is 70% of the row height, with its baseline at 0.8 of the row. With a height of 540
		// pixels each row is 20 pixels, so B at index 2 is drawn at y 56.
		float itemHeight = (float) getHeight() / ASSORT.length;
		paint.setTextSize(itemHeight * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selectIndex ? Color.WHITE : Color.DKGRAY);
			canvas.drawText(ASSORT[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamped because a drag past either edge gives a y outside the view: y -30 on 540 pixels
		// gives -1.5, truncated to -1 and then clamped to 0, which is "#".
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		index = Math.max(0, Math.min(ASSORT.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Darkens the bar while it is being touched.
			setBackgroundColor(0x55000000);
			if (index != selectIndex) {
				selectIndex = index;
				invalidate();
				if (onTouch != null) {
					onTouch.onTouchAssortListener(ASSORT[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			// Reset to -1 so the next touch reports its first letter even if it is the same as the
			// last.
			selectIndex = -1;
			invalidate();
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			break;
		}
		// Consumes every event so the view keeps receiving the move and up events that follow a
		// down.
		return true;
	}
}
