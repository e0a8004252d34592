package com.lorvemex.djs.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.WarBean;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One entry of IndesNewsFragment's list, opened by ChineseBookAdapter with the entry in the
 * "group" extra and its list type in "type": a teacher (TYPE_JSJJ) shows avatar, name, company,
 * position and speciality; an article its picture, title, subtitle and reads.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		// The "group" extra must hold a WarBean; every field shown below is read from it.
		WarBean group = (WarBean) getIntent().getSerializableExtra("group");
		// Any type other than TYPE_JSJJ, including no type, shows the article layout.
		boolean teacher = IndesNewsFragment.TYPE_JSJJ.equals(getIntent().getStringExtra("type"));
		// The same title fills both the title bar and news_title.
		String title = teacher ? group.getName() : group.getTitle();
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText(title);
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One view, one picture: the avatar for a teacher, the article picture otherwise.
		ImageLoader.getInstance().displayImage(teacher ? group.getAvatar() : group.getPicture(),
				(ImageView) findViewById(R.id.news_picture));
		((TextView) findViewById(R.id.news_title)).setText(title);
		((TextView) findViewById(R.id.news_text)).setText(teacher
				? "公司:" + group.getCompany() + "\n职位:" + group.getPosition() : group.getSecondtitle());
		((TextView) findViewById(R.id.news_scan)).setText(teacher ? "擅长:" + group.getGoodat() : "浏览:" + group.getScan());
	}
}
