/*
 * On create, broadcasts an "isnoread" action whose extra is set to "gone", fills the fragment
 * list, wires the title bar and the create button, then binds the pager to that list. The pager
 * adapter serves fragments straight from the list, so the page count equals the list size, which
 * is one here. Code elsewhere can register MyOnTouchListener objects to see every touch event the
 * activity dispatches.
 */
package com.lorvemex.djs.ui.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;
import com.lorvemex.djs.ui.chat.group.create.ActCreateGroup;
import com.lorvemex.djs.views.TitleBarView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.JazzyViewPager.TransitionEffect;

import java.util.ArrayList;

/**
 * Screen titled "我的群组". It shows a single page, FraMyGroupList, in a JazzyViewPager, its right
 * title button opens group search, and the button under the list starts creating a group.
 */
public class ActGroup extends BaseXMPPFragmentActivity implements OnCheckedChangeListener {
	private RadioGroup rg_toptablehost;
	private RadioButton rb_gchat;
	private RadioButton rb_act;
	private RadioButton rb_dynamic;
	private TitleBarView header;

	@Override
	public int getFragContainerId() {
		return 0;
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		return null;
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActGroupChat";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group);

		// Sent on every create, before any view is set up.
		Intent inththz=new Intent();
		inththz.putExtra("isnoread","gone");
		inththz.setAction("isnoread");
		sendBroadcast(inththz);
		// The list must be filled before the adapter is set below, since getCount and getItem read
		// it directly.
		list.add(new FraMyGroupList());//APP独有群组列表
		setupView();
		jviewPager = (JazzyViewPager) findViewById(R.id.download_jazzyvp);
		TransitionEffect mEffect = TransitionEffect.Standard;
		jviewPager.setTransitionEffect(mEffect);
		jviewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// No gap is left between pages; the page change listener's methods have empty bodies, so
		// paging triggers nothing in this class.
		jviewPager.setPageMargin(0);
		jviewPager.setCurrentItem(0);
		jviewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private JazzyViewPager jviewPager;
	/**
	 * Backs the pager: entry i of the list is page i.
	 */
	ArrayList<Fragment> list = new ArrayList<Fragment>();

	public class MyAdapter extends FragmentStatePagerAdapter {


		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		/**
		 * Returns the stored instance rather than a new fragment, so the same FraMyGroupList
		 * object is handed out every time the page is requested.
		 */
		@Override
		public Fragment getItem(final int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}



		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// pages are kept alive instead of being destroyed
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	private void setupView() {
		rb_gchat = (RadioButton) findViewById(R.id.rb_gchat);
		rb_act = (RadioButton) findViewById(R.id.rb_act);
		rb_dynamic = (RadioButton) findViewById(R.id.rb_dynamic);
		rg_toptablehost = (RadioGroup) findViewById(R.id.rg_toptablehost);
		header = (TitleBarView) findViewById(R.id.header); //标题
		rg_toptablehost.setOnCheckedChangeListener(this);

		// The right button shows the search icon and opens SeachGroupActivity.
		header.getRightBtn().setVisibility(View.VISIBLE);
		header.getRightBtn().setBackgroundResource(R.drawable.search_cicle);

		header.getCenterTitle().setText("我的群组");

		header.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		header.getRightBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActGroup.this, SeachGroupActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.btn_create_group).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActGroup.this, ActCreateGroup.class));
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * 10 is only the starting capacity; the list grows as listeners are added.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	/**
	 * Each registered listener sees the event before normal dispatch, in the order registered.
	 * Their return values are ignored, so none of them can stop the event from reaching the views.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Duplicates are allowed: a listener added twice is called twice per event and needs two
	 * unregister calls.
	 */
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}
}
