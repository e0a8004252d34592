package com.lorvemex.djs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.normelor.base.util.DensityUtil;

/**
 * An avatar: an ImageView that shows its picture with rounded corners.
 */
public class AvatarImageView extends ImageView {

	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public AvatarImageView(Context context) {
		super(context);
	}

	public AvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = DensityUtil.dipToPixels(getContext(), 6);
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
