/*
 * Binds each Group in the supplied list to a row of item_grouplist, showing its small head image,
 * name and group type. getView inflates a row only when no recycled view is offered, and caches
 * the three child views in a ViewHolder stored as the view's tag so later binds skip the lookups.
 * The adapter reads the caller's list directly, so the list must be non-null, and changes to it
 * show only after the caller notifies the adapter.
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

import java.util.ArrayList;

/**
 * @Desc:群组列表适配器
 */
public class SearchMyGroupListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Group> groupList;
	private ImageLoader mImageLoader;

	public SearchMyGroupListAdapter(ArrayList<Group> groupList, Context context) {
		this.context = context;
		this.groupList = groupList;
		// One loader per adapter, built from the same context that is used for inflation.
		mImageLoader = new ImageLoader(context);

	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_grouplist, null);
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_harmas = (TextView) convertView
					.findViewById(R.id.tv_harmas);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Group group = groupList.get(position);
		// The false flag and the 11 are passed to the loader unchanged.
		mImageLoader.DisplayImage_Corner(group.getHeadsmallImageUrl(),
				holder.iv_header, false, 11);
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getGroupType());

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
	}

}
