/*
 * Binds the user's own coupons to rows of item_my_coupon_list, showing the campaign name, a
 * validity range, the discount amount, and a status label whose color follows the coupon's status
 * code.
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
 * 列表页:我的优惠券
 */
public class MyPromotionsListAdapter extends CommonAdapter<Coupon> {
	
	public MyPromotionsListAdapter(Context context, List<Coupon> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_my_coupon_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, Coupon item) {
		ImageView view = (ImageView) viewHolder.findViewById(R.id.coupon_img);
		TextView nameText = (TextView) viewHolder.findViewById(R.id.name);
		TextView timeText = (TextView) viewHolder.findViewById(R.id.time);
		TextView countText = (TextView) viewHolder.findViewById(R.id.count);
		TextView statusText = (TextView) viewHolder.findViewById(R.id.status);
		
		nameText.setText(item.getActname());
		// Multiplying by 1000L keeps the product in long arithmetic, so large stored times do not
		// overflow int before TimeUtil formats them.
		timeText.setText("使用期限" + TimeUtil.getData(item.getStarttime()*1000L)
				+ "至" + TimeUtil.getData(item.getEndtime()*1000L));
		// The cast truncates any fractional part, so 20.5 shows as ¥20.
		countText.setText("¥" + (int)item.getDiscount());
		// Status 0 shows the amount and the label in yellow as usable. Codes 1, 2 and 3 show used,
		// expired and not yet valid in gray. Any other code only grays the amount and sets no
		// label.
		switch(item.getStatus()){
			case 0: 
				countText.setTextColor(context.getResources().getColor(R.color.yellow));
				statusText.setText("可使用");
				statusText.setTextColor(context.getResources().getColor(R.color.yellow));
				break;
			case 1:
				countText.setTextColor(context.getResources().getColor(R.color.gray));
				statusText.setText("已使用");
				statusText.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			case 2:
				countText.setTextColor(context.getResources().getColor(R.color.gray));
				statusText.setText("已过期");
				statusText.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			case 3:
				countText.setTextColor(context.getResources().getColor(R.color.gray));
				statusText.setText("未到使用期");
				statusText.setTextColor(context.getResources().getColor(R.color.gray));
				break;
			default:
				countText.setTextColor(context.getResources().getColor(R.color.gray));
				break;
		}
	}

}
