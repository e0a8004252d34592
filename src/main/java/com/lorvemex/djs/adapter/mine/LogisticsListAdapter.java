/*
 * Binds logistics tracking entries to rows that show each entry's content and time beside a marker
 * icon.
 */
package com.lorvemex.djs.adapter.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CommonAdapter;
import com.lorvemex.djs.adapter.ViewHolder;
import com.lorvemex.djs.bean.order.LogisticsItem;

import java.util.List;

/**
 * 物流信息
 */
public class LogisticsListAdapter extends CommonAdapter<LogisticsItem> {
	
	public LogisticsListAdapter(Context context, List<LogisticsItem> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_logistics_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, LogisticsItem item) {
		ImageView itemImg = (ImageView) viewHolder.findViewById(R.id.image);
		TextView descText = (TextView) viewHolder.findViewById(R.id.descText);
		TextView timeText = (TextView) viewHolder.findViewById(R.id.timeText);
		
		descText.setText(item.getContent());
		timeText.setText(item.getTime());
		
		// Only the row at position 0 gets the checked radio icon, so the first entry stands out.
		// Every other row is set back to the normal icon explicitly because views are recycled.
		if (position == 0) {
			itemImg.setImageResource(R.drawable.radio_checked);
		}else{
			itemImg.setImageResource(R.drawable.radio_nor);
		}
		
	}

}
