/*
 * Feeds a list of Goods into cells whose layout is chosen once per adapter from the
 * GoodsListActivity.Type it is given. Each bind loads the goods image through the shared Universal
 * Image Loader singleton with the options built in the constructor, then fills the name, sales,
 * price and a promotion marker, and attaches a click listener. A click first calls the optional
 * waterFallAdapterClick callback, then opens GoodsDetailActivity with the goods id under the "id"
 * extra.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.Logger;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.ui.goods.GoodsDetailActivity;
import com.lorvemex.djs.ui.goods.GoodsListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 瀑布流适配器
 * 
 */
public class WaterfallAdapter extends BaseAdapter {

	ArrayList<Goods> list;
	Context context;
	private DisplayImageOptions options;

	/**
	 * Picks the inflated layout: ONE uses item_goods_list and any other value uses image_item.
	 * Both layouts must hold the same view ids, since the holder lookups are shared.
	 */
	private GoodsListActivity.Type type;

	public WaterfallAdapter(ArrayList<Goods> list, Context context,
			GoodsListActivity.Type type) {
		this.list = list;
		this.context = context;
		this.type = type;

		// Loading, empty-URI and failed loads all show img_default. Images are cached in memory
		// and on disk and decoded as RGB_565, and resetViewBeforeLoading(false) leaves a recycled
		// view's old image in place until the new one arrives.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data exists.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.e("getView", "starttime==" + System.currentTimeMillis());
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = LayoutInflater.from(context);
			if (type == GoodsListActivity.Type.ONE) {
				convertView = inflater.inflate(R.layout.item_goods_list, null);
			} else {
				convertView = inflater.inflate(R.layout.image_item, null);
			}
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.row_icon);
			holder.img_promote = (TextView) convertView
					.findViewById(R.id.img_promote);
			holder.goodsNameTv = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.goodsSalesTv = (TextView) convertView
					.findViewById(R.id.tv_goods_sales);
			holder.goodsPriceTv = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final Goods goods = list.get(position);
		// A null entry skips all binding. The listener below is still set, and its null checks
		// make such a click only notify the callback.
		if (goods != null) {
			String url = goods.getAvatar();
			ImageLoader.getInstance().displayImage(url, holder.ivIcon, options);

			holder.goodsNameTv.setText(goods.getName());
			if (goods.getSales() != null) {
				// Null sales is shown as zero, as "已售 0", so the sales label is rewritten on every
				// bind.
				holder.goodsSalesTv.setText("已售 " + goods.getSales());
			} else {
				holder.goodsSalesTv.setText("已售 0");
			}
			// A null price clears the old text, so a recycled row never shows another item's
			// price.
			if (goods.getPrice() != null) {
				holder.goodsPriceTv.setText("￥" + goods.getPrice());
			} else {
				holder.goodsPriceTv.setText("");
			}
			if ("1".equals(goods.getIsprom())) {
				holder.img_promote.setVisibility(View.VISIBLE);
			} else {
				holder.img_promote.setVisibility(View.GONE);
			}

		}
		// The listener is replaced on every bind so that it captures this position's goods, not
		// the goods the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickLis!=null){
					clickLis.clickAdapterView();
				}
				if (context != null && goods != null && goods.getId() != null) {
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("id", goods.getId());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Optional callback set through setClickLis; while it is null, clicks only open the detail
	 * page.
	 */
	waterFallAdapterClick clickLis;

	public void setClickLis(waterFallAdapterClick clickLis) {
		this.clickLis = clickLis;
	}

	public interface waterFallAdapterClick{
		public void clickAdapterView();
	}

}
