/*
 * Reads the picture URLs, their start rectangles and the start index from the launching Intent.
 * Each URL becomes a full-screen GestureImageView page of a black pager, which opens at the given
 * index. If a rectangle exists for that index, the pager is scaled and moved onto it, then
 * animated back to full size. A click on any picture finishes the activity. newIntent writes the
 * extras under the same keys onCreate reads.
 */
package com.lorvemex.djs.views.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorvemex.djs.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

/**
 * Full-screen pictures to swipe through, zoom and pan; the first one grows from the place it was
 * tapped. A tap closes the gallery.
 */
public class GalleryAnimationActivity extends Activity {

	private static final String EXTRA_URLS = "urls";
	private static final String EXTRA_RECTS = "rects";
	private static final String EXTRA_POSITION = "position";

	public static Intent newIntent(ArrayList<String> urls, ArrayList<AnimationRect> rects, int initPosition) {
		Intent intent = new Intent(MyApplication.getInstance(), GalleryAnimationActivity.class);
		intent.putStringArrayListExtra(EXTRA_URLS, urls);
		intent.putParcelableArrayListExtra(EXTRA_RECTS, rects);
		intent.putExtra(EXTRA_POSITION, initPosition);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final because the anonymous adapter below reads it for both the page count and each
		// page's URL.
		final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
		ArrayList<AnimationRect> rects = getIntent().getParcelableArrayListExtra(EXTRA_RECTS);
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GestureImageView image = new GestureImageView(GalleryAnimationActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each page loads its URL asynchronously through the shared ImageLoader. The pager
				// creates pages as they come near, so only those pages load.
				ImageLoader.getInstance().displayImage(urls.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Each page object is the image view itself, which is why removing the object is
				// enough and isViewFromObject is an identity test.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return urls.size();
			}
		});
		// Comes after setAdapter, because a pager without an adapter has no page to move to.
		pager.setCurrentItem(position);
		setContentView(pager);
		// The grow animation runs only when a rectangle exists for the start position. Otherwise
		// the gallery simply appears.
		if (rects != null && position < rects.size()) {
			growFrom(pager, rects.get(position));
		}
	}

	/** Starts the pager at the tapped picture's place and size and lets it grow to full screen. */
	private void growFrom(final View view, final AnimationRect from) {
		// Posted so it runs after the first layout, when the pager has a size and a screen
		// position.
		view.post(new Runnable() {
			@Override
			public void run() {
				// Without a size the scale would divide by zero, so the animation is skipped.
				if (view.getWidth() == 0 || view.getHeight() == 0) {
					return;
				}
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// With the pivot at the top left, scaling and translating together place the
				// pager's corner on the rect's corner. A 270 x 480 rect over a 1080 x 1920 pager
				// gives a scale of 0.25 each way.
				view.setPivotX(0);
				view.setPivotY(0);
				view.setScaleX((float) from.rect.width() / view.getWidth());
				view.setScaleY((float) from.rect.height() / view.getHeight());
				// Offsets run from the pager's own screen position to the rect's, so a pager
				// placed below the status bar still starts exactly over the tapped picture.
				view.setTranslationX(from.rect.left - location[0]);
				view.setTranslationY(from.rect.top - location[1]);
				// Bringing all four values back to identity over 250 ms grows the pager into its
				// laid-out place.
				view.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).start();
			}
		});
	}
}
