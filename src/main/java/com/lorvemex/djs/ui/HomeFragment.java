/*
 * Shows the home screen: a fragment with a title bar, a set of entry tiles that each open another
 * screen, and an advertising banner loaded from hpadslist.action. The view is built once and
 * reused across onCreateView calls. When the banner has more than one page, runnable advances it
 * every 4000 ms through mHandler, while onTouch pauses it during a drag and restarts it on
 * release, both sharing the isSlide flag. release, called from onDestroy, empties mHandler's queue
 * and sets it to null.
 */
package com.lorvemex.djs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.HomePagerAdapter;
import com.lorvemex.djs.bean.BannerItem;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.huodong.ActActivitylist;
import com.lorvemex.djs.ui.plaza.MerchantsActitivity;
import com.lorvemex.djs.ui.plaza.PlazaSendActivity;
import com.lorvemex.djs.ui.search.SearchMenuActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.CirclePageIndicator;
import com.lorvemex.djs.views.LoopViewPager;
import com.lorvemex.djs.views.SpeedScroller;
import com.lorvemex.djs.views.TitleBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 首页 有广告和门户
public class HomeFragment extends BaseCommonFragment implements View.OnTouchListener{

    /**
     * Extra key under which the news tiles pass an IndesNewsFragment type to IndustryNewsActivity.
     */
    public final static String ACTIVITY_TYPE = "activity_type";
    public static final String TYPE = "type";
    private TitleBarView titleBarView;
    private LoopViewPager mBannerPager;
    private CirclePageIndicator mIndicator;
    private List<BannerItem> mBanners;
    private BaseRequest httpPost;
    /**
     * Written by onTouch and read by runnable; while true, runnable skips the page change but
     * keeps rescheduling itself.
     */
    private volatile boolean isSlide = false;
    /**
     * Becomes true only once a loaded banner has more than one page; onTouch restarts the timer on
     * release only when it is true.
     */
    private boolean isSupportSlide = false; //是否需要支持轮播
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and initView happen only the first time; later calls detach the kept view from
        // its old parent, since a view can have only one parent.
        if(baseView == null){
            baseView = setBaseView();
            initView();
        }else{
            if (baseView.getParent() != null) {
                ((ViewGroup) baseView.getParent()).removeAllViews();
            }
        }
        return baseView;
    }

    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fra_home_layout, null);
    }

    @Override
    protected void click(View v) {
        // Stays null for any id not listed, in which case nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.inverst_layout:
                // Only this tile checks login; a logged-out user gets ActLogin instead.
                if (MyApplication.getInstance().isLogined()) {
                    intent = new Intent();
                    intent.setClass(getActivity(), PlazaSendActivity.class);
                } else {
                    intent = new Intent(getActivity(), ActLogin.class);
                }
                break;
            case R.id.class_layout:
                intent = new Intent(getActivity(), MerchantsActitivity.class);
                break;

            case R.id.search_layout:
                intent = new Intent(getActivity(), ActActivitylist.class);
                break;
            case R.id.rzrq_layout:
                // The four news tiles open the same IndustryNewsActivity and differ only in the
                // type extra.
                intent = new Intent(getActivity(), IndustryNewsActivity.class).putExtra(ACTIVITY_TYPE, IndesNewsFragment.TYPE_RZRQ);
                break;
            case R.id.zlhz_layout:
                intent = new Intent(getActivity(), IndustryNewsActivity.class).putExtra(ACTIVITY_TYPE, IndesNewsFragment.TYPE_ZLHZ);
                break;
            case R.id.zllm_layout:
                intent = new Intent(getActivity(), IndustryNewsActivity.class).putExtra(ACTIVITY_TYPE, IndesNewsFragment.TYPE_ZLLM);
                break;
            case R.id.jsjj_layout:
                intent = new Intent(getActivity(), IndustryNewsActivity.class).putExtra(ACTIVITY_TYPE, IndesNewsFragment.TYPE_JSJJ);
                break;
            case R.id.card_layout:
                intent = new Intent(getActivity(), CompanyCardActivity.class);
                break;
            case R.id.search_menu_layout:
                intent = new Intent(getActivity(), SearchMenuActivity.class);
                break;
        }
        if (intent != null) {
            getActivity().startActivity(intent);
            // Every screen started here slides in from the right.
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }

    }

    @Override
    protected void initView() {
        titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.GONE, 0, View.GONE);
        titleBarView.setTitleText("中铭智云商");
        mBannerPager = (LoopViewPager) baseView.findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) baseView.findViewById(R.id.indicator);
        initLis();
        initBanner();
    }

    private void initLis() {
        baseView.findViewById(R.id.inverst_layout).setOnClickListener(this);
        baseView.findViewById(R.id.class_layout).setOnClickListener(this);
        baseView.findViewById(R.id.search_layout).setOnClickListener(this);
        for (int id : new int[] {R.id.rzrq_layout, R.id.zlhz_layout, R.id.zllm_layout, R.id.jsjj_layout,
                R.id.card_layout, R.id.search_menu_layout}) {
            baseView.findViewById(id).setOnClickListener(this);
        }
        // Touches on the banner go to onTouch, which pauses the automatic advance.
        mBannerPager.setOnTouchListener(this);
    }

    // 轮播条目
    private void initBanner() {
        // Sends the banner request with the stored token; the "advertise" list of the reply fills
        // the banner, which turns by itself when it has more than one page.
        String token = PreferenceUtils.getInstance(getActivity(), "LoginPref").getString("token", "");
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        RequestParams params = new RequestParams();
        // HttpRestClient takes RequestParams, so the token plus NetTools' base parameters are
        // copied over one by one.
        for (RequestParameter parameter : requestparam) {
            params.put(parameter.getName(), parameter.getValue());
        }
        HttpRestClient.postHttpHuaShangha(getActivity(), "hpadslist.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Gson reads the advertise array under data into BannerItem objects; a missing
                    // key or wrong type ends the handler without touching the banner.
                    mBanners = new Gson().fromJson(response.getJSONObject("data").getJSONArray("advertise").toString(),
                            new TypeToken<List<BannerItem>>() {
                            }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The reply can arrive after the fragment has left its activity, when getActivity
                // is null and getResources would fail; an empty list also leaves the banner unset.
                if (getActivity() == null || mBanners.isEmpty()) {
                    return;
                }
                mBannerPager.setAdapter(new HomePagerAdapter(getActivity(), mBanners));
                // Keeps every banner page alive instead of rebuilding pages as they scroll off
                // screen.
                mBannerPager.setOffscreenPageLimit(mBanners.size());
                mIndicator.setViewPager(mBannerPager);
                mIndicator.setFillColor(getResources().getColor(R.color.title_bg_color));
                // A single page has nothing to rotate, so isSupportSlide, the slower scroller and
                // the first 4000 ms timer are set only for two or more.
                if (mBanners.size() > 1) {
                    isSupportSlide = true;
                    controlViewPagerSpeed(mBannerPager);
                    mHandler.postDelayed(runnable, 4000);
                }
            }
        });
    }

    /**
     * 控制ViewPager切换速度
     *
     * @param viewPager
     */
    private void controlViewPagerSpeed(ViewPager viewPager) {
        // Replaces ViewPager's private mScroller field by reflection with a SpeedScroller that
        // uses a linear interpolator and a duration of 300, so animated page changes from runnable
        // take that long; if the field cannot be found or set, the exception is printed and the
        // pager keeps its own scroller.
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            SpeedScroller mScroller = new SpeedScroller(getActivity(),
                    new LinearInterpolator());
            // 设置切换动画持续时间
            mScroller.setmDuration(300);
            // 设置ViewPager的滚动速度
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void release() {
        // Pending advances are dropped and mHandler is set to null, so no page change stays queued
        // after destruction; the request in httpPost is aborted only if one exists.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (httpPost != null&&httpPost.getRequest()!=null) {
            httpPost.getRequest().abort();
        }
        System.gc();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the pager still receives the event and handles the swipe itself.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:// 触摸屏幕时刻
                // Any press or drag cancels the pending advance.
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_UP:// 终止触摸时刻
                // After release the 4000 ms countdown starts over, so the page never turns right
                // after the user lets go.
                isSlide = false;
                if (isSupportSlide) {
                    mHandler.postDelayed(runnable, 4000);
                }
                break;
            case MotionEvent.ACTION_MOVE:// 触摸并移动时刻
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Reposts itself every 4000 ms even while isSlide is true, so the automatic advance resumes
     * without another touch.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (!isSlide) {
                int next = mBannerPager.getCurrentItem();
                // Once the current index plus one exceeds the banner count, it jumps back to index
                // 1 without animation; with 3 banners, item 3 gives 4 > 3 and returns to 1, while
                // item 1 moves on to 2 with animation.
                if (next + 1 > mBanners.size()) {
                    mBannerPager.setCurrentItem(1, false);
                } else {
                    next += 1;
                    mBannerPager.setCurrentItem(next, true);
                }
            }
            mHandler.postDelayed(runnable, 4000);
        }
    };
}
