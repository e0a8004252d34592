package com.lorvemex.djs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

	private final Path clip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw, so the outline follows changes to the view's size.
		clip.reset();
		addOutline(clip);
		// save and restore keep the clip from reaching anything drawn after this view.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}

	/** The outline the picture is cut to: here the largest circle that fits. */
	protected void addOutline(Path outline) {
		// Centred, with a radius of half the shorter side: 100 x 60 gives a radius of 30.
		outline.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
	}
}
