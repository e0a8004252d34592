/*
 * Binds IncomeOrder records to rows of item_income_order_list for the user's income ledger,
 * showing the order number, the amount with a leading plus sign, and a status label.
 */
package com.lorvemex.djs.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CommonAdapter;
import com.lorvemex.djs.adapter.ViewHolder;
import com.lorvemex.djs.bean.IncomeOrder;

import java.util.List;

/**
 * 列表页:用户收入流水
 */
public class IncomeOrderListAdapter extends CommonAdapter<IncomeOrder> {
	
	public IncomeOrderListAdapter(Context context, List<IncomeOrder> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_income_order_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, IncomeOrder item) {
		TextView orderNoTv = (TextView) viewHolder.findViewById(R.id.ordernoText);
		TextView state = (TextView) viewHolder.findViewById(R.id.orderstateText);
		TextView countTv = (TextView) viewHolder.findViewById(R.id.moneyText);
			
		orderNoTv.setText("订单号: " + item.getOrderno());
		countTv.setText("+" + item.getAmount());
		// Status codes 0 to 9 each map to a fixed label, with 8 and 9 sharing one. Any other code
		// falls to the default, which shows the same text as 6. Every path sets the label, so a
		// recycled row never keeps an old status.
		switch (item.getStatus()) {
		case 0:
			state.setText("未支付");
			break;
		case 1:
			state.setText("已付款,未发货");
			break;
		case 2:
			state.setText("已发货");
			break;
		case 3:
			state.setText("已收货");
			break;
		case 4:
			state.setText("已退货");
			break;
		case 5:
			state.setText("已取消");
			break;
		case 6:
			state.setText("无效");
			break;
		case 7:
			state.setText("申请退货中");
			break;
		case 8:
			state.setText("退货中");
			break;
		case 9:
			state.setText("退货中");
			break;
		default:
			state.setText("无效");
			break;
		}
	}

}
