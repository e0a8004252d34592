/*
 * Lists users one per row, showing a rounded avatar, the name and the position text, and opens the
 * person's info screen when a row is tapped. Rows are recycled through a ViewHolder stored in the
 * view tag, so getView inflates only when no convertView is supplied. The list is a public field
 * held by reference, so callers can swap or change it and then refresh the view.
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
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.personal.PersonInfoActivity;

import java.util.List;

/***
 * 图片资料
 */
public class ImageParticularsAdapter extends BaseAdapter {
	private Context mContext = null;
	public List<UserBean> mMarkerData = null;
	private ImageLoader mImageLoader;

	public ImageParticularsAdapter(Context context, List<UserBean> markerItems) {
		mContext = context;
		mMarkerData = markerItems;
		mImageLoader = new ImageLoader(context);

	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a row in that case.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_particulars, null);
			viewHolder.Image = (ImageView) convertView
					.findViewById(R.id.itemselect_iv);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.itemselect_ti);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.itemselect_ti2);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row reuses its cached views; the text, the image and the click listener
			// are all rebound below, so nothing from the previous row stays visible.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 final UserBean userBean = mMarkerData.get(position);
		viewHolder.textView1.setText(userBean.getName());
		viewHolder.textView2.setText(userBean.getPosition());
		mImageLoader.DisplayImage_Corner(userBean.getAvatar(), viewHolder.Image,false,11);
		// 监听
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Taps from a user who is not logged in are ignored.
				if (MyApplication.getInstance().isLogined()) {
					// 已经登录用户  进入个人信息
					Intent intent = new Intent(mContext, PersonInfoActivity.class);
					// Only the uid is copied into a fresh bean, so the extra carries the id rather
					// than the listed user's other fields.
					UserBean user = new UserBean();
					user.setUid(userBean.getUid());
					intent.putExtra("user", user);
					mContext.startActivity(intent);

		}
	}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView Image;
		private TextView textView1;
		private TextView textView2;

	}
}
