/*
 * Binds each CommentBean to a comment row: nickname with formatted time, product attribute text,
 * comment body and a star rating.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.widget.TextView;

import com.normelor.base.util.TimeUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.goods.CommentBean;
import com.lorvemex.djs.views.rating.FlexibleRatingBar;

import java.util.List;

public class GoodsCommentAdapter extends CommonAdapter<CommentBean> {
    public GoodsCommentAdapter(Context context, List<CommentBean> datas) {
        super(context, datas);
    }

    public int getLayoutId() {
        return R.layout.item_comment_list;
    }

    public void bindView(ViewHolder viewHolder, int position, CommentBean item) {
        FlexibleRatingBar ratingBar = (FlexibleRatingBar) viewHolder.findViewById(R.id.ratingBar);
        TextView nametime = (TextView) viewHolder.findViewById(R.id.nametime);
        TextView spec = (TextView) viewHolder.findViewById(R.id.spec);
        TextView content = (TextView) viewHolder.findViewById(R.id.content);
        // The time string holds seconds; multiplying by 1000 gives the milliseconds
        // TimeUtil.getMinTime receives, e.g. "1500" becomes 1500000. A null or non-numeric value
        // makes Long.parseLong throw NumberFormatException.
        nametime.setText(item.getNkname() + "  " + TimeUtil.getMinTime(Long.parseLong(item.getTime()) * 1000L));
        spec.setText(item.getGdsattr());
        content.setText(item.getCmmt());
        // The score must be an integer string; "4" gives a rating of 4.0f, and anything
        // non-numeric throws NumberFormatException.
        int socre = Integer.parseInt(item.getCt());
        ratingBar.setRating((float) socre);
    }
}
