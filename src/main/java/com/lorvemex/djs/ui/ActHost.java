package com.lorvemex.djs.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.base.BaseCommonFragmentActivity;
import com.lorvemex.djs.ui.personal.FragmentByNearPerson;
import com.lorvemex.djs.xmpp.service.BackgroundService;
import com.lorvemex.djs.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Logged-in home: its pages in a ViewPager, switched by the tabs of the bottom bar, one tab a
 * page in the same order. instance is the running host, for screens that close it. Its base holds
 * the privacy lock; it starts BackgroundService, which takes the signed-in-elsewhere notice.
 */
public class ActHost extends BaseCommonFragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this host. An older
     * host's destroy therefore never wipes a newer host's reference.
     */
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
        // Unregistered in onDestroy; the two calls must stay paired or the receiver leaks.
        SystemUtils.registerAppReceiver(this, lotteryReceiver, new IntentFilter("lottery"));
        startService(new Intent(this, BackgroundService.class));
    }

    /**
     * The pages live in the ViewPager: no default fragment.
     */
    @Override
    public BaseCommonFragment getDefaultFragment() {
        return null;
    }

    @Override
    public String getDefaultFragmentTag() {
        return null;
    }

    @Override
    public int getFragContainerId() {
        return R.id.viewpager;
    }

    /**
     * A lottery result the chat server sends: its title and description in a dialog.
     */
    private final BroadcastReceiver lotteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AlertDialog.Builder(ActHost.this).setTitle(intent.getStringExtra("title"))
                    .setMessage(intent.getStringExtra("desc")).setPositiveButton("确定", null).show();
        }
    };

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (ViewGroup) findViewById(R.id.host_tabs);
        // Pages, in the bottom bar's order.
        addPage(new HomeFragment(), "首页");
        addPage(new HomeFragment2(), "商家");
        addPage(new FraChatList(), "消息");
        addPage(new FragmentByNearPerson(), "附近");
        addPage(new FraContactsList(), "联系人");
        addPage(new CartFragment(), "购物车");
        addPage(new FraMine(), "我的");
        // getItem returns the instances made once in initView. FragmentPagerAdapter calls it only
        // when the manager has no fragment for that position, so after a restore the restored
        // fragments are shown instead.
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
        // Keeps the bar in step with swipes; click handles taps.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The page listener does not fire for the starting page, so the first tab is selected
        // here.
        selectTab(0);
    }

    /**
     * A page and its tab, at the end of the bar.
     */
    private void addPage(Fragment page, String label) {
        // Page and tab are added together, so a tab's index in tabs is its page's index. click
        // relies on this.
        fragments.add(page);
        TextView tab = new TextView(this);
        tab.setText(label);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setTextColor(getResources().getColorStateList(R.color.host_tab_text));
        tab.setOnClickListener(this);
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void click(View view) {
        // indexOfChild gives the tapped tab's page, since addPage keeps both lists in step. false
        // switches pages without the slide animation.
        viewPager.setCurrentItem(tabs.indexOfChild(view), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(lotteryReceiver);
        if (instance == this) {
            instance = null;
        }
    }
}
