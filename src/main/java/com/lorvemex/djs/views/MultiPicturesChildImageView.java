/*
 * An ImageView that serves as its own MultiDrawable cell. When marked as a video cover, it draws a
 * play mark over the picture: a translucent dark circle with a white triangle at the centre.
 * setVideoPic redraws at once.
 */
package com.lorvemex.djs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture in a post: a grid cell, or a video's cover, which then shows a play mark.
 */
public class MultiPicturesChildImageView extends ImageView implements MultiDrawable {

	private boolean videoPic;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path play = new Path();

	public MultiPicturesChildImageView(Context context) {
		super(context);
	}

	public MultiPicturesChildImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ImageView getImageView() {
		return this;
	}

	public void setVideoPic(boolean videoPic) {
		this.videoPic = videoPic;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (videoPic) {
			// The circle's radius is a sixth of the shorter side. For example, a 300 x 240 view
			// gets r = 40, centred at (150, 120).
			float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(getWidth(), getHeight()) / 6f;
			paint.setColor(0x99000000);
			canvas.drawCircle(cx, cy, r, paint);
			// The path is reset on every draw, so the triangle's points do not pile up from
			// earlier frames.
			play.reset();
			// The triangle points right: it runs from a third of r left of centre to half of r
			// right of it, and reaches half of r up and down.
			play.moveTo(cx - r / 3, cy - r / 2);
			play.lineTo(cx + r / 2, cy);
			play.lineTo(cx - r / 3, cy + r / 2);
			play.close();
			paint.setColor(Color.WHITE);
			canvas.drawPath(play, paint);
		}
	}
}
