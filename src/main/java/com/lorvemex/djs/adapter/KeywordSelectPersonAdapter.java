/*
 * Shows users found by keyword, one per row, with a rounded small avatar, a name and a position
 * text. Rows are recycled through a ViewHolder kept in the row's tag. Tapping a row opens the
 * person info screen and passes a new bean that carries only the uid. getItem and getView index
 * the list directly, so they rely on getCount reporting zero for a null list.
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
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.personal.PersonInfoActivity;

import java.util.List;

public class KeywordSelectPersonAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> groupList;
	private ImageLoader mImageLoader;

	/**
	 * The list comes first and the context second; the list is kept by reference, not copied.
	 */
	public KeywordSelectPersonAdapter(List<UserBean> lt,Context context) {
		this.context = context;
		groupList = lt;
		mImageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return groupList == null ? 0 : groupList.size();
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
		final ViewHolder holder;
		if (container == null) {
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(
					R.layout.item_grouplist, null);
			holder.iv_header = (ImageView) container
					.findViewById(R.id.iv_header);
			holder.jiangzhang = (ImageView) container
					.findViewById(R.id.jiangzhang);
			holder.tv_name = (TextView) container.findViewById(R.id.tv_name);
			holder.tv_Position = (TextView) container.findViewById(R.id.tv_harmas);
			container.setTag(holder);
		} else {
			holder = (ViewHolder) container.getTag();
		}
		final UserBean ub = groupList.get(position);
		mImageLoader.DisplayImage_Corner(ub.getSmallavatar(), holder.iv_header, false, 11);
		if(ub.getVip().equals("1")||!ub.getVip().equals("0")){
		}
		holder.tv_name.setText(ub.getName());
		holder.tv_Position.setText(ub.getPosition());
		// The listener is replaced on each bind and captures the bean for this position, so a
		// recycled row opens the user it now shows.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, PersonInfoActivity.class);
				// The fresh bean carries only the uid, so the info screen receives the id and none
				// of the listed bean's other fields.
				UserBean user=new UserBean();
				user.setUid(ub.getUid());
				intent.putExtra("user", user);
				context.startActivity(intent);
			}
		});
		return container;
	}

	class ViewHolder {
		private ImageView iv_header, jiangzhang;
		private TextView tv_name, tv_Position;

	}

}
