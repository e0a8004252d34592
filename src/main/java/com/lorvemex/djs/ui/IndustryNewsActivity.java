/*
 * Hosts one list fragment inside a ViewPager. The intent extra "activity_type" sets both the title
 * text and the category the fragment loads. The title bar's left button goes back with a slide
 * animation, and its right button opens ActIssueActivity for a result with request code 10.
 */
package com.lorvemex.djs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.huodong.ActIssueActivity;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;

public class IndustryNewsActivity extends FragmentActivity {
    TitleBarView industry_new;
    ViewPager viewpager;
    ArrayList<IndesNewsFragment> list = new ArrayList<IndesNewsFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.industry_news);
        setupView();
        // A missing or unmatched value leaves the title empty, but a fragment is still created
        // with that value as its type.
        String activity_type = getIntent().getStringExtra("activity_type");
        String titleStr = "";
        if (IndesNewsFragment.TYPE_RZRQ.equals(activity_type)) {
            titleStr = "融资融券";
        } else if (IndesNewsFragment.TYPE_ZLHZ.equals(activity_type)) {
            titleStr = "战略合作";
        } else if (IndesNewsFragment.TYPE_ZLLM.equals(activity_type)) {
            titleStr = "战略联盟";
        } else if (IndesNewsFragment.TYPE_JSJJ.equals(activity_type)) {
            titleStr = "企管培训";
        }

        industry_new.getCenterTitle().setText(titleStr);
        // Must run before the adapter is set, because getCount reads the size of `list`.
        addFragment(getIntent().getStringExtra("activity_type"));
        FragmentPagerAdapter fra_adapt = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public IndesNewsFragment getItem(int position) {
                return list.get(position);
            }

            // Left empty so the pager never removes its fragment when the page would otherwise be
            // released.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // 不销毁页面
            }
        };
        viewpager.setAdapter(fra_adapt);
    }

    @Override
    public void onBackPressed() {
        // The overridden transition applies to the finish started by super.onBackPressed.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setupView() {
        industry_new = (TitleBarView) findViewById(R.id.industry_new);
        // Made visible here so the right button, which opens ActIssueActivity, shows in the title
        // bar.
        industry_new.getRightBtn().setVisibility(View.VISIBLE);
        industry_new.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        industry_new.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndustryNewsActivity.this, ActIssueActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        viewpager = (ViewPager) findViewById(R.id.industry_new_viewpager);
    }

    /**
     * Stores the type under the "type" key, which IndesNewsFragment reads in onCreateView to pick
     * its endpoint.
     */
    public void addFragment(String tv) {
        IndesNewsFragment ind_news_frag = new IndesNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", tv);
        ind_news_frag.setArguments(bundle);
        list.add(ind_news_frag);
    }
}
