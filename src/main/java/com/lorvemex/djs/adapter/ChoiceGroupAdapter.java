/*
 * Shows a list of Group items in item_particulars rows, each with the group's name, its type text
 * and an avatar. The avatar goes through the adapter's own ImageLoader with its corner option.
 * getView reuses recycled rows through a view holder that stores the three child views in the
 * row's tag.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Group;

import java.util.List;

public class ChoiceGroupAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * The list is public and kept by reference, so a caller may change it directly but must then
	 * call notifyDataSetChanged. It must also be non-null, since getCount reads its size.
	 */
	public List<Group> mMarkerData= null;
	private ImageLoader mImageLoader ;
	public ChoiceGroupAdapter(Context context,List<Group> markerData)
	{
		mContext =context ;
		mMarkerData = markerData;
		mImageLoader = new ImageLoader(context); 
	}

	@Override
	public int getCount() {

		return mMarkerData.size();
	}

	@Override
	public Object getItem(int position) {

		return mMarkerData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();													 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_particulars, null);
			viewHolder.Image = (ImageView)convertView.findViewById(R.id.itemselect_iv);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.itemselect_ti);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.itemselect_ti2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Group bean = mMarkerData.get(position);
		viewHolder.textView1.setText(bean.getName());
		viewHolder.textView2.setText(bean.getType());
		// The avatar goes through DisplayImage_Corner with false and 11.0F as its extra arguments,
		// and its view is set again on each bind so recycled rows get the new group's picture.
		mImageLoader.DisplayImage_Corner(bean.getAvatar(),viewHolder.Image, false,11.0F);
		return convertView;
	}
	private class ViewHolder {
		private ImageView Image;
		private TextView textView1,textView2;
	}


}
