/*
 * Renders a list of selectable text items and shows a check image only on the items marked
 * selected. A row tap flips the item's selected flag and the image's visibility directly. The list
 * is shared with callers through getData and setMarkerData, so it holds the changed flag and a
 * caller can read the choices back from it. Rows are recycled through a ViewHolder stored in the
 * view tag.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.SimpleDate;

import java.util.List;

public class LiveMoveGenreAdapter extends BaseAdapter {
	private Context mContext = null;
	public List<SimpleDate> mMarkerData = null;
	private  int positonselect;
	
	public LiveMoveGenreAdapter(Context context, List<SimpleDate> markerItems) {
		mContext = context;
		mMarkerData = markerItems;

	}
	/**
	 * Replaces the list reference only; the rows are not refreshed by this call.
	 */
	public void setMarkerData(List<SimpleDate> markerItems){
		mMarkerData = markerItems;
	}
	public List<SimpleDate> getData() {
		return mMarkerData;
	}

	@Override
	public int getCount() {
		// The list is not null-checked here, so it must be set before the adapter is attached.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_live_move_genre, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.live_move_genre_text);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.live_move_genre_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SimpleDate sd=mMarkerData.get(position);
		// The anonymous listener can only capture a final variable, so the holder is copied into
		// one.
		final ViewHolder holder=viewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sd.isSelected()){
					holder.image.setVisibility(View.GONE);
					// Removing and then re-inserting the same object at the same index keeps the
					// list's order and size unchanged; only the item's flag differs afterwards.
					mMarkerData.remove(position);
					sd.setSelected(false);
					mMarkerData.add(position, sd);
				}else{
					holder.image.setVisibility(View.VISIBLE);
					mMarkerData.remove(position);
					sd.setSelected(true);
					mMarkerData.add(position, sd);
				}
			}
		});
		// Visibility is set from the flag on every bind, because a recycled row may still show the
		// previous item's check image.
		if(sd.isSelected()){
			viewHolder.image.setVisibility(View.VISIBLE);
		}else{
			viewHolder.image.setVisibility(View.GONE);
		}
		viewHolder.name.setText(sd.getText());
		

		return convertView;
	}
	private class ViewHolder {

		private TextView name;
		private RelativeLayout rela;
		private ImageView image;
	}


}
