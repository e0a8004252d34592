/*
 * Feeds a ViewPager with banner pages, one inflated image page per BannerItem, with each image
 * loaded by URL and a default drawable shown until it arrives. Each image carries its list
 * position as a view tag, so the single shared onClick can look the banner up again. It then hands
 * the banner's value, type and name to clickTo, which opens a goods list, a goods detail or the
 * coupon screen. The banners list is held by reference, so its size at call time decides getCount.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normelor.base.util.ImageLoadUtil;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.BannerItem;
import com.lorvemex.djs.ui.HomeFragment2;
import com.lorvemex.djs.ui.goods.GoodsDetailActivity;
import com.lorvemex.djs.ui.goods.GoodsListActivity;
import com.lorvemex.djs.ui.mein.GetCouponActivity;
import com.lorvemex.djs.utils.IntentUtils;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter implements View.OnClickListener {

	private List<BannerItem> banners;

	private LayoutInflater mInflater;
	private Context context;

	public HomePagerAdapter(Context cxt, List<BannerItem> imgesArray) {
		super();

		context = cxt;
		this.banners = imgesArray;
		mInflater = LayoutInflater.from(cxt);

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero pages, so the pager shows nothing and never
		// indexes the list.
		return banners != null && !banners.isEmpty() ? banners.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = mInflater.inflate(R.layout.common_item_banner, view, false);

		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

		// onClick reads this tag back, so one listener (this adapter) serves every page.
		imageView.setTag(position);
		imageView.setOnClickListener(this);

		String imgpath = banners.get(position).getImage();
		ImageLoadUtil.getInstance().displayImgWithDefault(imgpath, imageView, R.drawable.img_default);

		// The returned layout is the key object that the pager later passes to isViewFromObject
		// and destroyItem, which is why both treat the key as the view itself.
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void onClick(View v) {
		// Unboxing works because instantiateItem sets an Integer position on every image that gets
		// this listener.
		int position = (Integer) v.getTag();
		BannerItem banner = banners.get(position);
		clickTo(banner.getValue(), banner.getType(), banner.getName());
	}

	private void clickTo(String id, String type, String name) {
		// The constant is compared first, so a null type cannot throw; a type that matches no
		// branch makes the click do nothing.
		if ("list".equals(type)) {
			Intent intent = new Intent(context, GoodsListActivity.class);
			intent.putExtra("list", type);
			intent.putExtra("value", id);
			intent.putExtra("title", name);
			intent.putExtra("type", HomeFragment2.class.getSimpleName());
			intent.putExtra("showSeconde", false);
			context.startActivity(intent);
		} else if ("detail".equals(type)) {
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", type);
			context.startActivity(intent);
		} else if ("coupon".equals(type)) {
			// Coupons need a signed-in user; otherwise the login screen opens instead.
			if (MyApplication.getInstance().isLogined()) {
				Intent intent = new Intent(context, GetCouponActivity.class);
				context.startActivity(intent);
			} else {
				IntentUtils.gotoLogin(context);
			}

		}
	}

}
