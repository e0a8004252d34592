/*
 * Holds the on-screen bounds of a tapped ImageView as a Rect and makes them Parcelable so they can
 * travel in an Intent. Writing delegates to the Rect, and reading rebuilds a Rect from the same
 * parcel, so the two must stay in step.
 */
package com.lorvemex.djs.views.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * Where a picture stood on the screen when it was tapped, so the gallery can open it growing
 * from there.
 */
public class AnimationRect implements Parcelable {

	public final Rect rect;

	private AnimationRect(Rect rect) {
		this.rect = rect;
	}

	/**
	 * Left and top come from the view's screen location, and right and bottom add its current
	 * size. A view that has not been laid out yet gives a zero-size rect.
	 */
	public static AnimationRect buildFromImageView(Context context, ImageView imageView) {
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		return new AnimationRect(new Rect(location[0], location[1], location[0] + imageView.getWidth(),
				location[1] + imageView.getHeight()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the rect is written, and createFromParcel reads it back in the same order.
		rect.writeToParcel(dest, flags);
	}

	public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
		@Override
		public AnimationRect createFromParcel(Parcel source) {
			return new AnimationRect(Rect.CREATOR.createFromParcel(source));
		}

		@Override
		public AnimationRect[] newArray(int size) {
			return new AnimationRect[size];
		}
	};
}
