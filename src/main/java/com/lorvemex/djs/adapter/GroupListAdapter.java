/*
 * Lists groups in item_grouplist rows, each showing the group's avatar, its name, and the text of
 * getType in tv_harmas. Tapping a row opens Act_groupSet with that group passed in the intent's
 * extras.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class GroupListAdapter extends BaseAdapter {

	private ArrayList<Group> groupList;
	private Context context;
	private ImageLoader mImageLoader;

	/**
	 * The list is kept by reference, so what the caller later puts in it is what getView reads.
	 */
	public GroupListAdapter(ArrayList<Group> groupList, Context context) {
		super();
		this.context = context;
		this.groupList = groupList;
		mImageLoader = new ImageLoader(context);

	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read with no check.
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_grouplist,
					null);
			holder.iv_header = (ImageView) view.findViewById(R.id.iv_header);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_harmas = (TextView) view.findViewById(R.id.tv_harmas);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}

		final Group group = groupList.get(position);


		// The small head image URL is used when it is set. Only a null URL falls back to
		// getAvatar, and both go to DisplayImage_Corner with the value 11f.
		if (group.getHeadsmallImageUrl() == null) {
			mImageLoader.DisplayImage_Corner(group.getAvatar(),
					holder.iv_header, false, 11f);
		} else {
			mImageLoader.DisplayImage_Corner(group.getHeadsmallImageUrl(),
					holder.iv_header, false, 11f);
		}
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getType());

		// A new listener is set on every bind, so a recycled row opens the group it currently
		// shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, Act_groupSet.class);
				Bundle b = new Bundle();
				// gid is copied into groupId on the list's own Group object before it is
				// serialized under the key "group".
				group.setGroupId(group.getGid());

				b.putSerializable("group", group);
				intent.putExtras(b);
				context.startActivity(intent);

			}
		});

		return view;

	}

	class ViewHolder {
		private TextView tv_name, tv_harmas;
		private ImageView iv_header;
	}

}
