/*
 * Lists the user's groups, each row showing a rounded small group image, the group name and the
 * group type text. A row tap opens the group settings screen with the whole group. Rows are
 * recycled through a ViewHolder kept in the view tag, so findViewById runs only when a row is
 * first inflated. The group list is held by reference and read without a null check.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.ui.chat.group.Act_groupSet;

import java.util.ArrayList;

public class MyGroupListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Group> groupList;
	private ImageLoader mImageLoader;

	public MyGroupListAdapter(ArrayList<Group> groupList, Context context) {
		this.context = context;
		this.groupList = groupList;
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
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		ViewHolder holder;
		if (container == null) {
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(
					R.layout.item_grouplist, null);
			holder.iv_header = (ImageView) container
					.findViewById(R.id.iv_header);
			holder.tv_name = (TextView) container.findViewById(R.id.tv_name);
			// This row layout is shared with the keyword search adapter; here its second text view
			// shows the group type.
			holder.tv_harmas = (TextView) container.findViewById(R.id.tv_harmas);
			container.setTag(holder);
		} else {
			holder = (ViewHolder) container.getTag();
		}
		final Group group = groupList.get(position);
		mImageLoader.DisplayImage_Corner(group.getHeadsmallImageUrl(), holder.iv_header, false, 11);
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getGroupType());
		// A new listener per bind captures this position's group, so a recycled row opens the
		// settings of the group it now shows.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, Act_groupSet.class);
				// The group goes into the Intent whole, so Group has to be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("group", group);
				context.startActivity(intent);
			}
		});
		return container;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name, tv_harmas;
	}

}
