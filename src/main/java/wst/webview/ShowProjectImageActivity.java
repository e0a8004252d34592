/*
 * Shows a list of image URLs full screen in a swipeable pager, starting at the "page" extra, with
 * a "current/total" counter. Every URL gets its own zoomable view up front, loaded through
 * ImageLoader. The pager adapter only attaches and detaches these same views, so list order is
 * page order.
 */
package wst.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.ChineseBookBean;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

/**
 * 点击图片后全屏展示大图
 * 
 */
public class ShowProjectImageActivity extends Activity {
	TextView tView;
	ChineseBookBean group;
	ArrayList<View> list = new ArrayList<View>();
	private ImageLoader mImageLoader;
	ViewPager viewPager;
	ArrayList<String> images;
	int page;
	int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);
		mImageLoader = new ImageLoader(this);
		tView = (TextView) findViewById(R.id.show_num);
		viewPager = (ViewPager) findViewById(R.id.type_viewpager);
		Intent intent = getIntent();
		// Expected to be present; images.size() below is called without a null check.
		images = (ArrayList<String>) intent.getSerializableExtra("images");
		page = intent.getIntExtra("page", 0);
		System.out.println("图片的几张长度》》》》》》》》》" + images.size());

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < images.size(); i++) {
			GestureImageView iv = new GestureImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImageLoader.DisplayImage(images.get(i), iv, false);
			list.add(iv);
		}
		// Set by hand because the page listener is registered after setCurrentItem; for page 2 of
		// 5 images this shows 3/5.
		tView.setText((page + 1) + "/" + list.size());
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Returns the view itself as the page key, which isViewFromObject compares by
				// identity.
				container.addView(list.get(position));
				return list.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Only detaches the view; it stays in list and is added again when the page comes
				// back into range.
				container.removeView(list.get(position));
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(page);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Positions are zero-based, so position 0 shows 1/total.
				tView.setText((arg0 + 1) + "/" + list.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}
