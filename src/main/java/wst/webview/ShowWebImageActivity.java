/*
 * Shows the images of a serialized group full screen in a swipeable pager, opening on the image
 * whose URL matches the "image" extra. The tapped URL is located in the group first. Then one
 * zoomable view per entry is created and loaded through ImageLoader, and the pager adapter
 * attaches and detaches those same views. A counter shows "current/total" as pages are selected.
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
import com.lorvemex.djs.bean.images;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

/**
 * 点击图片后全屏展示大图
 * 
 */
public class ShowWebImageActivity extends Activity {
	String img;
	TextView tView;
	ChineseBookBean group;
	ArrayList<View> list = new ArrayList<View>();
	private ImageLoader mImageLoader;
	ViewPager viewPager;
	ArrayList<images> images;
	int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);
		mImageLoader = new ImageLoader(this);
		tView = (TextView) findViewById(R.id.show_num);
		viewPager = (ViewPager) findViewById(R.id.type_viewpager);
		Intent intent = getIntent();
		// Each entry supplies its URL through getUrl(), used both for matching and for loading.
		images = (ArrayList<com.lorvemex.djs.bean.images>) intent
				.getSerializableExtra("group");
		img = intent.getStringExtra("image");
		System.out.println("点击的图片地址》》》》》》》》》》" + img);
		System.out.println("图片的几张长度》》》》》》》》》" + images.size());
		// Scans the whole list without stopping, so with duplicate URLs the last match wins; with
		// no match num keeps its default of 0 and the first image opens.
		for (int i = 0; i < images.size(); i++) {
			if (img.equals(images.get(i).getUrl())) {
				num = i;
			}
		}

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < images.size(); i++) {
			GestureImageView iv = new GestureImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImageLoader.DisplayImage(images.get(i).getUrl(), iv, false);
			list.add(iv);
		}
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view doubles as the page key checked by isViewFromObject.
				container.addView(list.get(position));
				return list.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The view stays in list for reuse when the page returns.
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

		viewPager.setCurrentItem(num);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Zero-based position, so the third page shows 3/total.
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
