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
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.BannerItem;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.huodong.ActActivitylist;
import com.lorvemex.djs.ui.plaza.MerchantsActitivity;
import com.lorvemex.djs.ui.plaza.PlazaSendActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.CirclePageIndicator;
import com.lorvemex.djs.views.LoopViewPager;
import com.lorvemex.djs.views.SpeedScroller;
import com.lorvemex.djs.views.TitleBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// 首页 有广告和门户
public class HomeFragment extends BaseCommonFragment implements View.OnTouchListener{

    public final static String ACTIVITY_TYPE = "activity_type";
    public static final String TYPE = "type";
    private TitleBarView titleBarView;
    private LoopViewPager mBannerPager;
    private CirclePageIndicator mIndicator;
    private List<BannerItem> mBanners;
    private BaseRequest httpPost;
    private volatile boolean isSlide = false;
    private boolean isSupportSlide = false; //是否需要支持轮播
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in baseView and reused, so initView and the listeners are set
        // up only the first time.
        if(baseView == null){
            baseView = setBaseView();
            initView();
        }else{
            // A reused view can still be attached to its old parent and must be detached before
            // being returned again.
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
        Intent intent = null;
        switch (v.getId()) {
            case R.id.inverst_layout:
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
        }
        if (intent != null) {
            getActivity().startActivity(intent);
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
        mBannerPager.setOnTouchListener(this);
    }

    // 轮播条目
    private void initBanner() {
        // Builds the banner request parameters from the stored token; no request is sent with them
        // here, so mBanners stays unset.
        String token = PreferenceUtils.getInstance(getActivity(), "LoginPref").getString("token", "");
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
    }

    /**
     * 控制ViewPager切换速度
     *
     * @param viewPager
     */
    private void controlViewPagerSpeed(ViewPager viewPager) {
        try {
            Field mField;
            // Reflection on ViewPager's private mScroller field; if the field is absent, the
            // exception is caught and the default scroll speed remains.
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
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Set to null after clearing, so onTouch or the runnable running after release would hit a
        // null handler.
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
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:// 触摸屏幕时刻
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_UP:// 终止触摸时刻
                isSlide = false;
                mHandler.postDelayed(runnable, 4000);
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

    private Runnable runnable = new Runnable() {
        public void run() {
            if (!isSlide) {
                int next = mBannerPager.getCurrentItem();
                // Wraps to position 1 without animation once past the banner count, which suits a
                // looping pager whose real pages start at index 1.
                if (next + 1 > mBanners.size()) {
                    mBannerPager.setCurrentItem(1, false);
                } else {
                    next += 1;
                    mBannerPager.setCurrentItem(next, true);
                }
            }
            // Reposts itself every 4000 ms even while the user is sliding, so the loop keeps
            // running until release removes it.
            mHandler.postDelayed(runnable, 4000);
        }
    };
}
