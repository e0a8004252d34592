/*
 * Lists courses and marks each row as ended or ongoing by comparing its end date with the moment
 * the adapter was built. Each row also shows the course's start date in short form, a cleaned-up
 * title and its address. The two state styles, each a circle icon plus a row background, are
 * loaded once in the constructor and reused for every row. Tapping a row opens CardDetailAcitvity
 * for the course's url through an ItemClick listener.
 */
package com.lorvemex.djs.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.CourseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wst.webview.CardDetailAcitvity;

public class CourseAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CourseBean> groupList;
	/**
	 * Captured once at construction; rows are judged against this instant, not the time they are
	 * drawn, so a long-lived adapter keeps its first view of which courses have ended.
	 */
	private Date nowDate;
	private Drawable inOfDateDra, outOfDateDra;
	private Drawable inOfDateCircle, outOfDateCircle;

	public CourseAdapter(ArrayList<CourseBean> groupList, Context context) {
		this.nowDate = new Date();
		this.context = context;
		this.groupList = groupList;
		SimpleDateFormat format = new SimpleDateFormat("yy年MM月dd日");
		inOfDateDra = context.getResources().getDrawable(R.drawable.item_couse_choose_rangle);
		outOfDateDra = context.getResources().getDrawable(R.drawable.item_couse_normal_rangle);
		inOfDateCircle = context.getResources().getDrawable(R.drawable.item_couse_choose_cricle);
		outOfDateCircle = context.getResources().getDrawable(R.drawable.item_couse_normal_circle);
		format.format(nowDate);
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

	@SuppressLint({"SimpleDateFormat", "NewApi"})
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override public View getView(final int position, View container, ViewGroup parent) {
		ViewHolder holder;

		if (container == null) {
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(R.layout.item_course_list, null);
			holder.mark_right = (ImageView) container.findViewById(R.id.status_img);
			holder.title_right = (TextView) container.findViewById(R.id.title_right);
			holder.time_right = (TextView) container.findViewById(R.id.time_right);
			holder.adress_right = (TextView) container.findViewById(R.id.adress_right);
			holder.layout_right = (LinearLayout) container
					.findViewById(R.id.item_content_layout);
			container.setTag(holder);
		} else {
			holder = (ViewHolder) container.getTag();
		}

		final CourseBean group = groupList.get(position);
		Date date = null;
		String dateValue;

		// Parses with the default locale and time zone; as with any SimpleDateFormat, a two-digit
		// yy year is placed within 80 years before and 20 years after the time the format is
		// created.
		SimpleDateFormat format = new SimpleDateFormat("yy年MM月dd日");
		dateValue = group.getEndtime();
		// With no end time the row is shown as ongoing, like one whose end time does not parse.
		if (dateValue != null) {

			try {
				date = format.parse(dateValue);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

			// A parsed date is midnight at the start of the end day, so a course already counts as
			// ended once its last day has begun; an end date later than nowDate keeps the ongoing
			// style.
			if (date != null && nowDate.after(date)) { //已结束
				holder.mark_right.setImageDrawable(outOfDateCircle);
				// setBackground exists from API 16 (JELLY_BEAN) on; older devices get the
				// deprecated setBackgroundDrawable with the same drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.layout_right.setBackground(outOfDateDra);
				} else {
					holder.layout_right.setBackgroundDrawable(outOfDateDra);
				}
			} else { //进行中
				holder.mark_right.setImageDrawable(inOfDateCircle);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.layout_right.setBackground(inOfDateDra);
				} else {
					holder.layout_right.setBackgroundDrawable(inOfDateDra);
				}
			}

			// Cleared first so that a recycled row shows no stale date when this course's start
			// time is missing or does not parse.
			holder.time_right.setText(null);
			if (group.getDatetime() != null) {
				date = null;

				try {

					date = format.parse(group.getDatetime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Re-formats the start date short: "24年05月31日" becomes "24-05-31". On a parse
				// failure the date stays empty.
				format = new SimpleDateFormat("yy-MM-dd");
				if (date != null)
					holder.time_right.setText(format.format(date));
			}

			// ToDBC throws NullPointerException on a null name, so each course needs a name.
			holder.title_right.setText(ToDBC(group.getName()));
			holder.adress_right.setText(group.getAddress());

			// A new ItemClick per bind ties the recycled row to this course's url and name.
			container.setOnClickListener(new ItemClick(group.getUrl(), group.getName()));

		return container;
	}

	class ViewHolder {
		private ImageView mark_right;
		private TextView title_right, time_right, adress_right;
		private LinearLayout layout_right;
	}

	/**
	 * 全角转换为半角
	 */
	public static String ToDBC(String input) {
		// Maps four full-width marks, 【 】 ！ and ：, to their ASCII forms, deletes 『 and 』, then
		// trims both ends: "【A】：B！『C』 " becomes "[A]:B!C". None of these characters is a regex
		// metacharacter, so replaceAll matches each one literally.
		input = input.replaceAll("【", "[");
		input = input.replaceAll("】", "]");
		input = input.replaceAll("！", "!");//!
		input = input.replaceAll("：", ":");//:
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(input);
		return m.replaceAll("").trim();// 返回转换结果
	}

	/**
	 * Holds the course url, sent as the id extra, and the course name, sent as shareName; the
	 * title extra is always the fixed course-details text.
	 */
	class ItemClick implements View.OnClickListener {
		private String id;
		private String name;

		public ItemClick(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override public void onClick(View v) {
			Intent intent = new Intent(context, CardDetailAcitvity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", "课程详情");
			intent.putExtra("shareName", name);
			context.startActivity(intent);
		}
	}
}
