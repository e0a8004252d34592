/*
 * Shows categories as rows holding an image, a name and a description; tapping a row opens the
 * goods list screen for that category.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Category;
import com.lorvemex.djs.ui.goods.GoodsListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryListAdapter extends CommonAdapter<Category> {

    public CategoryListAdapter(Context context, List<Category> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_classify;
    }

    @Override
    public void bindView(ViewHolder holder, int position, final Category item) {

        ImageView icon = holder.findViewById(R.id.icon);
        TextView title = holder.findViewById(R.id.title);
        TextView desc = holder.findViewById(R.id.descText);

        // Universal Image Loader fills the icon asynchronously from the category's picture address
        // into the possibly recycled view.
        ImageLoader.getInstance().displayImage(item.getPicture(), icon);
        title.setText(item.getName());
        desc.setText(item.getDesc());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "type" extra carries the simple class name of the hosting context; "code"
                // and "title" come from the tapped category, and showSeconde is always true when
                // started from here.
                Intent intent = new Intent(context, GoodsListActivity.class);
                intent.putExtra("type", context.getClass().getSimpleName());
                intent.putExtra("code",item.getCode());
                intent.putExtra("title",item.getName());
                intent.putExtra("showSeconde",true);
                context.startActivity(intent);
            }
        });
    }
}
