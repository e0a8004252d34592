/*
 * Binds a list of WarBean items into item_huabook rows in one of two layouts, chosen by the type
 * string given to setType. "jsjj" gives a person layout with avatar, name, company and position;
 * any other value, or null, gives a default layout with picture, title, subtitle and scan count.
 * Images load through Universal Image Loader with one shared set of display options. Tapping a row
 * opens MainActivity with the row's bean and the current type as extras. setType should be called
 * before the list first binds, and any later change needs notifyDataSetChanged.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.ImageLoadUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.WarBean;
import com.lorvemex.djs.ui.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChineseBookAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WarBean> groupList;
	private DisplayImageOptions options; 
	private String type;
	public ChineseBookAdapter(ArrayList<WarBean> groupList, Context context) {
		this.context = context;
		this.groupList = groupList;
		// The display options are built once in the constructor and reused by every row, instead
		// of being made on each getView call.
		options = ImageLoadUtil.getInstance().getOptions(R.drawable.image12, 10);
	}
	@Override
	public int getCount() {
		// groupList is read without a null check, so the constructor must be given a non-null
		// list.
		return groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return groupList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View container, ViewGroup arg2) {
		ViewHolder holder;
		if (container == null) {
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(R.layout.item_huabook, null);
			holder.iv_header = (ImageView) container.findViewById(R.id.itemselect_iv);
			holder.tv_name = (TextView) container.findViewById(R.id.itemselect_ti);
			holder.tv_harmas = (TextView) container.findViewById(R.id.itemselect_ti2);
			holder.tv_num = (TextView) container.findViewById(R.id.book_num);

			holder.tv_teacher_second = (TextView) container.findViewById(R.id.teacherlist_second);
			holder.itemselect_ti3 = (LinearLayout) container.findViewById(R.id.itemselect_ti3);
			container.setTag(holder);
		} else
			holder = (ViewHolder) container.getTag();

		WarBean group = groupList.get(position);

		// The person layout clears the text when company or position is empty, so a recycled
		// row does not show the previous item's text.
		if(type!=null&&type.equals("jsjj")){
			ImageLoader.getInstance().displayImage(group.getAvatar(), holder.iv_header, options);
			holder.tv_name.setVisibility(View.VISIBLE);

			holder.tv_harmas.setVisibility(View.VISIBLE);
			holder.itemselect_ti3.setVisibility(View.GONE);
			holder.iv_header.setVisibility(View.VISIBLE);
			holder.tv_teacher_second.setVisibility(View.VISIBLE);
			holder.tv_name.setText(group.getName());
			if(!TextUtils.isEmpty(group.getCompany())){
				holder.tv_harmas.setText("公司:"+group.getCompany());
			}else{
				holder.tv_harmas.setText("");
			}
			if(!TextUtils.isEmpty(group.getPosition())){
				// The check and the text shown are both on position.
				holder.tv_teacher_second.setText("职位:"+group.getPosition());
			}else{
				holder.tv_teacher_second.setText("");
			}
		}else{
			// This branch fills title, subtitle and scan count, and does not touch the company or
			// position text that the person layout uses.
			holder.iv_header.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(group.getPicture(), holder.iv_header, options);
			holder.tv_name.setText(group.getTitle());
			holder.tv_harmas.setText(group.getSecondtitle());
			holder.tv_num.setText(group.getScan());
		}

		// The listener is set again on every bind, so a recycled row always launches the item now
		// at its position.
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The bean is looked up again when the row is tapped, so the extras carry whatever
				// the list holds at that position at that moment.
				WarBean warBean = groupList.get(position);
				Intent intent = new Intent(context, MainActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("group", warBean);
				// type is passed through as it is, including null, so MainActivity sees the same
				// mode this adapter used to draw the row.
				b.putString("type",type);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});

		return container;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
		private TextView tv_num;

		private TextView tv_teacher_second;
		private LinearLayout itemselect_ti3;
	}
}
