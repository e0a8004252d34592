/*
 * Lists nearby users, one inflated row per UserBean, with a view holder kept in each row's tag so
 * recycled rows skip the findViewById lookups. Each row shows the name, position text, distance,
 * an area line built from the business and city strings, a rounded avatar, and a badge picked by
 * the medal value.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.ImageLoadUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;

import java.util.List;

/**
 * 附近的人
 */
public class ByNearPersonAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Public and stored as passed rather than copied, so code that changes this list must notify
     * the adapter itself.
     */
    public List<UserBean> mMarkerData = null;


    public ByNearPersonAdapter(Context context, List<UserBean> markerData) {
        super();
        mContext = context;
        mMarkerData = markerData;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem then returns null.
        return mMarkerData == null ? 0 : mMarkerData.size();
    }

    @Override
    public Object getItem(int position) {
        return mMarkerData == null ? null : mMarkerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating with no parent means the parent's layout params are not applied to the row
            // root's layout_ attributes.
            convertView = inflater.inflate(R.layout.item_select_main, null);
            viewHolder.Image = (ImageView) convertView.findViewById(R.id.itemselect_iv);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.itemselect_ti);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.itemselect_ti2);
            viewHolder.textView4 = (TextView) convertView.findViewById(R.id.itemselect_business);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.itemselect_ti3);
            viewHolder.jiangzhang = (ImageView) convertView.findViewById(R.id.jiangzhang);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getView reads the list directly; with a null list getCount is zero, so no row is
        // requested.
        UserBean mDisplayData = mMarkerData.get(position);
        viewHolder.textView1.setText(mDisplayData.getName());
        viewHolder.textView2.setText(mDisplayData.getPosition());
        viewHolder.textView3.setText(mDisplayData.getDis());
        // Area line: the first space-separated word of business, then two spaces if that word was
        // not empty, then every city token joined with no separator; business "A B" and city "C D"
        // give "A  CD".
        StringBuilder area = new StringBuilder();
        if (mDisplayData.getBusiness()!=null){
            String businesss[] = mDisplayData.getBusiness().split(" ");
            if (businesss.length>0){
                area.append(businesss[0]);
            }
        }
        if (mDisplayData.getCity()!=null){
            String citys[] = mDisplayData.getCity().split(" ");
            if (citys.length>0){
                // The two-space gap appears only when business added text, so a city alone carries
                // no leading spaces.
                if (!area.toString().isEmpty()){
                    area.append("  ");
                }
                for (String city : citys) {
                    area.append(city);
                }
            }
        }
        viewHolder.textView4.setText(area.toString());
        ImageLoadUtil.getInstance().displayRoundImg(mDisplayData.getAvatar(), viewHolder.Image, 12);
        // Medal is matched against two literal strings, each mapped to its own badge image.
        if ("男".equals(mDisplayData.getMedal())) {
            viewHolder.jiangzhang.setVisibility(View.VISIBLE);
            viewHolder.jiangzhang.setImageResource(R.drawable.member_vip);
        } else if ("女".equals(mDisplayData.getMedal())) {
            viewHolder.jiangzhang.setVisibility(View.VISIBLE);
            viewHolder.jiangzhang.setImageResource(R.drawable.member_nor);
        } else {
            // Any other medal, null included, hides the badge; this must run for recycled rows, or
            // a badge from an earlier user would still show.
            viewHolder.jiangzhang.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views, found once at inflate time and reused on every later bind.
     */
    private class ViewHolder {
        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private TextView textView4;
        private ImageView Image;
        private ImageView jiangzhang;
    }
}
