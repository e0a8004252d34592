/*
 * Binds each Order of a CommonAdapter list into an item_order_list row. The base class takes its
 * layout from getLayoutId and calls bindView for each position with that item. bindView fills in
 * the product image, order number, time, count, amount and a status label.
 */
package com.lorvemex.djs.adapter.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.TimeUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CommonAdapter;
import com.lorvemex.djs.adapter.ViewHolder;
import com.lorvemex.djs.bean.order.Order;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<Order> {

    public OrderListAdapter(Context context, List<Order> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_list;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Order item) {
        ImageView itemImg = (ImageView) viewHolder.findViewById(R.id.order_img);
        ImageLoader.getInstance().displayImage(item.getAvatar(), itemImg);
        TextView orderNoTv = (TextView) viewHolder.findViewById(R.id.ordernoText);
        TextView state = (TextView) viewHolder.findViewById(R.id.orderstateText);
        TextView timeTv = (TextView) viewHolder.findViewById(R.id.timeText);
        TextView countTv = (TextView) viewHolder.findViewById(R.id.countText);
        TextView acountTv = (TextView) viewHolder.findViewById(R.id.amountText);
        orderNoTv.setText("订单号: " + item.getOrderno());
        // The stored time is treated as seconds and scaled to milliseconds before TimeUtil formats
        // it, so 1500000000 becomes 1500000000000. The long literal forces long arithmetic, so an
        // int seconds value above 2,147,483 cannot overflow.
        timeTv.setText("时间: " + TimeUtil.getMinTime(item.getTime() * 1000L));
        countTv.setText("数量: " + item.getCount());
        acountTv.setText("¥" + item.getAmount());
        // Status codes 0 to 9 map to fixed labels. Codes 0, 1, 2, 7, 8 and 9 also set the yellow
        // text color, and codes 3 to 6 set only the text. Any other code takes the default branch,
        // which shows the same label as code 6.
        switch (item.getStatus()) {
            case 0:
                state.setText("未支付");
                state.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
            case 1:
                state.setText("已付款,未发货");
                state.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
            case 2:
                state.setText("已发货");
                state.setTextColor(context.getResources().getColor(R.color.yellow));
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
                state.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
            case 8:
                state.setText("退货中");
                state.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
            case 9:
                state.setText("退货中");
                state.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
            default:
                state.setText("无效");
                break;
        }
    }

}
