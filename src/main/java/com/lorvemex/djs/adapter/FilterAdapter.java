/*
 * Shows each FilterType's name as a text row and keeps one row highlighted, remembered in tempTv.
 * When type is non-null, row 0 starts highlighted as it is bound. A tap turns the previous row
 * back to the dark text color, highlights the tapped row and passes its position and item to the
 * FilterOneClick listener, if one is set.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.goods.FilterType;

import java.util.List;

public class FilterAdapter extends CommonAdapter<FilterType> {
    FilterOneClick lisenter;
    /**
     * The TextView now drawn in the highlight color. It is replaced on each tap, and when row 0 is
     * bound while type is set.
     */
    private TextView tempTv;
    /**
     * Only checked against null. Any non-null value highlights row 0, but only for rows bound
     * after setType is called.
     */
    private String type;

    public FilterAdapter(Context context, List<FilterType> datas) {
        super(context, datas);
    }

    public int getLayoutId() {
        return R.layout.item_simple_text;
    }

    public void bindView(ViewHolder viewHolder, final int position, final FilterType item) {
        final TextView tv = (TextView) viewHolder.findViewById(R.id.text_content);
        tv.setText(item.getName());
        if (this.type != null && position == 0) {
            tv.setTextColor(this.context.getResources().getColor(R.color.title_bg_color));
            this.tempTv = tv;
        }
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (FilterAdapter.this.tempTv != null) {
                    FilterAdapter.this.tempTv.setTextColor(FilterAdapter.this.context.getResources().getColor(R.color.goods_dark_text_color));
                }
                tv.setTextColor(FilterAdapter.this.context.getResources().getColor(R.color.title_bg_color));
                FilterAdapter.this.tempTv = tv;
                // The listener is optional; the highlight still moves when none is set.
                if (FilterAdapter.this.lisenter != null) {
                    FilterAdapter.this.lisenter.clickItem(position, item);

                }
            }
        });
    }


    public void setFilterLis(FilterOneClick lisenter) {
        this.lisenter = lisenter;
    }

    public void setType(String type) {
        this.type = type;
    }

    public interface FilterOneClick {
        void clickItem(int position, FilterType filterType);
    }
}
