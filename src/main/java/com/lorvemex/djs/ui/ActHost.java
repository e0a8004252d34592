package com.lorvemex.djs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.normelor.base.BaseFragmentActivity;
import com.lorvemex.djs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Logged-in home: its pages in a ViewPager, switched by the tabs of the bottom bar, one tab a
 * page in the same order. instance is the running host, for screens that close it.
 */
public class ActHost extends BaseFragmentActivity {

    public static ActHost instance;

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewGroup tabs;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        instance = this;
        initView();
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (ViewGroup) findViewById(R.id.host_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setOnClickListener(this);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void click(View view) {
        viewPager.setCurrentItem(tabs.indexOfChild(view), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
