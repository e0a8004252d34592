/*
 * Follows a rightward drag with its translation, and takes touches from its children once the
 * finger has moved right by more than a tenth of its width. On release or cancel it compares the
 * drag with a third of its width. It then animates either off to the right or back to 0, telling
 * the listener once before the animation and again when it ends.
 */
package com.lorvemex.djs.views.slidinglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layer over the screen that the user swipes away to the right. Swiped past a third of its
 * width it slides out (onClose, then onClosed); a shorter swipe lets it slide back.
 */
public class SlidingLayer extends FrameLayout {

	public interface OnInteractListener {
		void onOpen();

		void onClose();

		void onOpened();

		void onClosed();
	}

	private OnInteractListener listener;
	private float downX;

	public SlidingLayer(Context context) {
		super(context);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInteractListener(OnInteractListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// downX is recorded here because a child may consume the down event, in which case
			// onTouchEvent never sees it.
			downX = ev.getRawX();
		}
		// Intercepts only a rightward move past a tenth of the width; on a 600 px layer, that is
		// more than 60 px right of the touch-down point.
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawX() - downX > getWidth() / 10f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag to the left is clamped to 0, so the layer never moves left of its resting place.
		float dx = Math.max(0, event.getRawX() - downX);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			return true;
		case MotionEvent.ACTION_MOVE:
			setTranslationX(dx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// For a 600 px layer, a release more than 200 px to the right closes it, and anything
			// less slides it back open.
			if (dx > getWidth() / 3f) {
				if (listener != null) {
					listener.onClose();
				}
				// Each release sets a new end listener on the view's animator, replacing the one
				// set by the previous release.
				animate().translationX(getWidth()).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (listener != null) {
							listener.onClosed();
						}
					}
				}).start();
			} else {
				if (listener != null) {
					listener.onOpen();
				}
				animate().translationX(0).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (listener != null) {
							listener.onOpened();
						}
					}
				}).start();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
