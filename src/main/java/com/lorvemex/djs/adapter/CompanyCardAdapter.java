/*
 * Lists company cards with logo, name, description, phone, type and address. Tapping the phone row
 * opens the dialer with the number filled in; tapping elsewhere on the row opens
 * CardDetailAcitvity with the card's url as the id extra, its name, and the whole bean. Rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.CompanyCardBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wst.webview.CardDetailAcitvity;

public class CompanyCardAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CompanyCardBean> groupList;

    public CompanyCardAdapter(ArrayList<CompanyCardBean> groupList, Context context) {
        this.context = context;
        this.groupList = groupList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so the adapter can be built
        // before data arrives; getItem and getView still index the list directly.
        return groupList != null && !groupList.isEmpty() ? groupList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View container, ViewGroup parent) {
        ViewHolder holder;

        // With no view to recycle, a row is inflated and its child views are found once and kept
        // in the tag for later binds.
        if (container == null) {
            holder = new ViewHolder();

            container = LayoutInflater.from(context).inflate(R.layout.item_card_list, null);


            holder.iv_header = (ImageView) container
                    .findViewById(R.id.itemselect_iv); //logo
            holder.tv_name = (TextView) container
                    .findViewById(R.id.itemselect_ti); //公司名称
            holder.tv_harmas = (TextView) container
                    .findViewById(R.id.itemselect_ti2); //公司简介
            holder.phone_layout = (LinearLayout) container
                    .findViewById(R.id.phone_layout); //联系电话
            holder.phone = (TextView) container
                    .findViewById(R.id.phone); //联系电话
            holder.adreess = (TextView) container
                    .findViewById(R.id.adreess); //公司地址
            holder.intnet_mark = (TextView) container
                    .findViewById(R.id.intnet_mark);


            container.setTag(holder);
        } else {
            holder = (ViewHolder) container.getTag();
        }

        final CompanyCardBean group = groupList.get(position);

        // Every field is set on each bind, so no value from a recycled row's earlier company stays
        // visible.
        ImageLoader.getInstance().displayImage(group.getLogo(), holder.iv_header);

        holder.tv_name.setText(group.getName());
        holder.tv_harmas.setText(group.getDesc());
        holder.phone.setText(group.getTel());
        holder.intnet_mark.setText(group.getType());
        holder.adreess.setText(group.getAddress());

        // Dialing happens only when the phone string is non-null and non-empty; ACTION_DIAL opens
        // the dialer with tel: plus the number and leaves placing the call to the user.
        holder.phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.getTel() != null && !group.getTel().equals("")) {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + group.getTel()));
                    context.startActivity(intent);
                }

            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is checked again at tap time because the list may have shrunk since
                // this row was bound; a stale position does nothing, and the bean is read fresh
                // from the list.
                if (position < groupList.size()) {
                    CompanyCardBean cardbean = groupList.get(position);
                    Intent intent = new Intent(context,
                            CardDetailAcitvity.class);
                    // The card's url, not a separate id field, goes into the id extra; passing the
                    // bean through putExtra needs CompanyCardBean to be Serializable or
                    // Parcelable.
                    intent.putExtra("id", cardbean.getUrl());
                    intent.putExtra("name", cardbean.getName());
                    intent.putExtra("bean", cardbean);
                    context.startActivity(intent);

                }
            }
        });

        return container;
    }

    /**
     * Child views found once at inflation; intnet_mark shows the card's type and phone_layout is
     * the tappable phone area.
     */
    class ViewHolder {
        private ImageView iv_header;
        private TextView tv_name, tv_harmas, intnet_mark, adreess, phone;
        private LinearLayout phone_layout;
    }


}
