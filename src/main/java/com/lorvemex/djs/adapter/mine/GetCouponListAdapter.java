/*
 * Binds each Coupon to a row of item_get_coupon_list for the list of coupons to claim.
 * CommonAdapter supplies the layout through getLayoutId and calls bindView for each row. A row
 * shows the campaign name, a validity range, the discount amount, a claimed/total counter, and a
 * claim state chosen from the claimed count and the user's own flag.
 */
package com.lorvemex.djs.adapter.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.TimeUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CommonAdapter;
import com.lorvemex.djs.adapter.ViewHolder;
import com.lorvemex.djs.bean.order.Coupon;

import java.util.List;

/**
 * 列表页:领取优惠券
 */
public class GetCouponListAdapter extends CommonAdapter<Coupon> {
	
	public GetCouponListAdapter(Context context, List<Coupon> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_get_coupon_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, Coupon item) {
		ImageView view = (ImageView) viewHolder.findViewById(R.id.coupon_img);
		TextView nameText = (TextView) viewHolder.findViewById(R.id.name);
		TextView timeText = (TextView) viewHolder.findViewById(R.id.time);
		TextView countText = (TextView) viewHolder.findViewById(R.id.count);
		TextView numText = (TextView) viewHolder.findViewById(R.id.num);
		TextView getText = (TextView) viewHolder.findViewById(R.id.get);
		
		nameText.setText(item.getActname());
		// The L suffix makes each multiplication long arithmetic, so a value such as 2,000,000,000
		// times 1000 does not overflow int before TimeUtil formats it.
		timeText.setText("使用期限 " + TimeUtil.getData(item.getStarttime()*1000L)
				+ "至" + TimeUtil.getData(item.getEndtime()*1000L));
		// The cast truncates any fractional discount, so 9.9 shows as ¥9.
		countText.setText("¥" + (int)item.getDiscount());
		numText.setText(String.format("已领取(%s)", item.getCount()+"/"+item.getTotalcount()));

		// An exhausted coupon, such as count 10 of totalcount 10, turns gray on a gray background.
		// Otherwise the user's own flag decides between "already claimed" and "tap to claim". Both
		// branches reset the colors and the background because rows are recycled.
		if(item.getCount() >= item.getTotalcount()){
			countText.setTextColor(context.getResources().getColor(R.color.gray));
			getText.setText("已领取完");
			getText.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.getConvertView().setBackgroundDrawable(context.getResources().getDrawable(R.color.gray_bg));
		}else{
			if (item.getIshad() == 1) {
				getText.setText("已领取过");
				getText.setTextColor(context.getResources().getColor(R.color.gray));
			}else{
				getText.setText("点击领取");
				getText.setTextColor(context.getResources().getColor(R.color.yellow));
			}
			
			countText.setTextColor(context.getResources().getColor(R.color.yellow));
			viewHolder.getConvertView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_listview_selector));
		}
	}

}
