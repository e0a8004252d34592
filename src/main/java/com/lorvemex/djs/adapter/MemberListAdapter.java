/*
 * Lists group members as rows of a small avatar and a name, recycling rows through a ViewHolder in
 * the view tag. A row tap opens the person info screen with the full member bean as the extra. The
 * list is held by reference and is not null-checked, so it has to be non-null before the adapter
 * is used.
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

import java.util.ArrayList;

/**
 * 群组資料
 *
 */
public class MemberListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<UserBean> memberlist;
	private ImageLoader mImageLoader;
	/**
	 * No copy is made, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	public MemberListAdapter(Context context,ArrayList<UserBean> memberlist){
		this.memberlist=memberlist;
		this.context=context;
		mImageLoader = new ImageLoader(context);

	}
	@Override
	public int getCount() {
		return memberlist.size();
	}

	@Override
	public Object getItem(int position) {
		return memberlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if(contentView == null){
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.view_item_groupmemberlist, null);
			holder.iv_headeriamge = (ImageView)contentView.findViewById(R.id.iv_headeriamge);
			holder.tv_name = (TextView)contentView.findViewById(R.id.tv_name);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder)contentView.getTag();
		}
		final UserBean user=memberlist.get(position);
		mImageLoader.DisplayImage(user.getSmallavatar(), holder.iv_headeriamge, false);
		holder.tv_name.setText(user.getName());
		// The listener is set on every bind, so a recycled row opens the member it now shows.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, PersonInfoActivity.class);
				// The whole member bean is passed here, not a copy holding only the uid as in the
				// keyword and particulars adapters.
				intent.putExtra("user", user);
				context.startActivity(intent);
			}
		});
		return contentView;
	}
	private class ViewHolder{
		private ImageView iv_headeriamge;
		private TextView tv_name;
	}
}
