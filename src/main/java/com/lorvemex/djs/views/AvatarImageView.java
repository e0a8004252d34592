/*
 * Replaces only the outline that CircleImageView clips to on each draw, so the picture is cut to a
 * rectangle with rounded corners instead of a circle.
 */
package com.lorvemex.djs.views;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.normelor.base.util.DensityUtil;

/**
 * An avatar: an ImageView that shows its picture with rounded corners.
 */
public class AvatarImageView extends CircleImageView {

	public AvatarImageView(Context context) {
		super(context);
	}

	public AvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addOutline(Path outline) {
		// The radius is 6 dp converted to pixels, worked out again on every draw.
		float radius = DensityUtil.dipToPixels(getContext(), 6);
		outline.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
	}
}
