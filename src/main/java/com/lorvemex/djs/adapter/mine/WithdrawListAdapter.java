/*
 * Binds each WithdrawBean into an item_withdraw_list row, showing the account holder and account,
 * the amount, the formatted apply time and a status label.
 */
package com.lorvemex.djs.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.normelor.base.util.TimeUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CommonAdapter;
import com.lorvemex.djs.adapter.ViewHolder;
import com.lorvemex.djs.bean.WithdrawBean;

import java.util.List;

public class WithdrawListAdapter extends CommonAdapter<WithdrawBean> {

    public WithdrawListAdapter(Context context, List<WithdrawBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_withdraw_list;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, WithdrawBean item) {
        TextView account = (TextView) viewHolder.findViewById(R.id.account);
        TextView money = (TextView) viewHolder.findViewById(R.id.money);
        TextView time = (TextView) viewHolder.findViewById(R.id.time);
        TextView status = (TextView) viewHolder.findViewById(R.id.status);
        // Name and account are joined by a colon, so name X with account 42 reads "X:42". A null
        // part prints as the text null through string concatenation.
        account.setText(item.getName() + ":" + item.getAccount());
        money.setText("金额:" + item.getAmount());
        time.setText("提现时间:" + TimeUtil.getTime(item.getApplytime()));
        // Status codes 0 to 3 each have their own label, and any other value falls back to a
        // single default label.
        switch (item.getStatus()){
        	case 0:
        		status.setText("待审核");
        		break;
        	case 1:
        		status.setText("已审核,待付款");
        		break;
        	case 2:
        		status.setText("审核不通过");
        		break;
        	case 3:
        		status.setText("已打款");
        		break;
    		default:
    			status.setText("无效");
    			break;
        }
    }

}
