/*
 * Binds each GroupActivity in the list inherited from BaseListAdapter to one row of the
 * item_huodonglist layout. When a row is first built, its views are looked up once and kept in a
 * ViewHolder stored as the view's tag, so recycled rows are refilled without searching again.
 * Every row shares one image options object and two badge drawables loaded once in the
 * constructor. Each item's joining flag picks its badge and status text, and its activity type
 * decides whether the merchant count is shown.
 */
package com.lorvemex.djs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.BaseListAdapter;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.GroupActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupActivityAdapter extends BaseListAdapter<GroupActivity> {
	/**
	 * These are the badge backgrounds for activities still open to joining and for closed ones.
	 * They are fetched once here and then set on the iv_progress view of every row that is bound.
	 */
	private Drawable joinDrawableRes;
	private Drawable outJoinDrawableRes;
	/**
	 * The default background shows while a picture loads, when its URI is empty and when loading
	 * fails. Loaded pictures are kept in memory and on disk so that scrolling back to a row does
	 * not fetch them again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.item_default_bg)
			.showImageForEmptyUri(R.drawable.item_default_bg)
			.showImageOnFail(R.drawable.item_default_bg).cacheInMemory()
			.cacheOnDisc().build();

	public GroupActivityAdapter(Context context) {
		super(context);
		joinDrawableRes = context.getResources().getDrawable(
				R.drawable.item_huodong_joing);
		outJoinDrawableRes = context.getResources().getDrawable(
				R.drawable.item_huodong_end);

	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_huodonglist, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_type_right3 = (TextView) convertView.findViewById(R.id.tv_type_right3);
			holder.tv_date_right3 = (TextView) convertView.findViewById(R.id.tv_date_right3);
			holder.tv_site_right3 = (TextView) convertView.findViewById(R.id.tv_site_right3);
			holder.tv_name_right3 = (TextView) convertView.findViewById(R.id.tv_name_right3);
			holder.tv_join_number = (TextView) convertView.findViewById(R.id.tv_join_number);
			holder.tv_interested_number = (TextView) convertView.findViewById(R.id.tv_interested_number);
			holder.tv_merchants_number = (TextView) convertView.findViewById(R.id.tv_merchants_number);
			holder.tv_merchants = (TextView) convertView.findViewById(R.id.tv_merchants);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.iv_progress = (ImageView) convertView.findViewById(R.id.iv_progress);
			holder.tv_recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupActivity item = list.get(position);
		holder.tv_title.setText(item.getTitle().toString());
		holder.tv_date_right3.setText(item.getBegintime().toString());
		holder.tv_name_right3.setText(item.getCreatername().toString());
		holder.tv_join_number.setText(item.getJoincount()+"");
		// Activities of type "O" hide both merchant views. Any other type, null included, shows
		// them along with the merchant join count.
		if ("O".equals(item.getActivityType())){
			holder.tv_merchants_number.setVisibility(View.GONE);
			holder.tv_merchants.setVisibility(View.GONE);
		}else{
			holder.tv_merchants_number.setVisibility(View.VISIBLE);
			holder.tv_merchants.setVisibility(View.VISIBLE);
			holder.tv_merchants_number.setText(item.getJoinBusCount()+"");
		}
		holder.tv_merchants_number.setText(item.getJoinBusCount()+"");
		holder.tv_interested_number.setText(item.getViewercount()+"人看过");
		holder.tv_site_right3.setText(item.getAddress().toString());
		// Universal Image Loader loads the small picture into iv_image asynchronously, using the
		// options above. The null listener means no load callbacks are made.
		ImageLoader.getInstance().displayImage(item.getSmallpicture(),
				holder.iv_image, options, null);
		// Only a joining value of 1 counts as open. Any other value, such as 0 or 2, gets the
		// closed badge and the grey status text.
		if (item.getJoining() == 1) {
			
			// setBackground exists from API 16 (Jelly Bean) onward, and older devices fall back to
			// setBackgroundDrawable. The NewApi suppression on getView covers this version check.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				holder.iv_progress.setBackground(joinDrawableRes);
			} else {
				holder.iv_progress.setBackgroundDrawable(joinDrawableRes);
			}
			holder.tv_right.setText("报名中");
			holder.tv_right.setTextColor(Color.WHITE);
		} else {

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				holder.iv_progress.setBackground(outJoinDrawableRes);
			} else {
				holder.iv_progress.setBackgroundDrawable(outJoinDrawableRes);
			}
			holder.tv_right.setText("已截止");
			holder.tv_right.setTextColor(Color.parseColor("#a1a1a1"));
		}
		return convertView;
	}

	/**
	 * Holds the views of one row, found once when the row is inflated and reused for every later
	 * item shown in that row.
	 */
	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_type_right3;
		private TextView tv_date_right3;
		private TextView tv_site_right3;
		private TextView tv_name_right3;
		private TextView tv_join_number;
		private TextView tv_interested_number;
		private TextView tv_merchants_number;
		private TextView tv_merchants;
		private ImageView iv_image;
		private ImageView iv_progress;
		private TextView tv_recommend;
		private TextView tv_right;
	}
}
