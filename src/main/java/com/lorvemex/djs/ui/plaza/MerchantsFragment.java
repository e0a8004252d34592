/*
 * Builds a three-tab pager whose pages are MerchantsListFragment instances for the new, hot and
 * official plaza types, in that order. initView wires the title bar and tab strip and then calls
 * initData. initData creates the list fragments, makes this fragment their target and gives them
 * to the pager adapter. The right button opens PlazaSendActivity, or the login screen when there
 * is no session. Activity results that reach this fragment are forwarded to one list fragment,
 * chosen by result code and tab visibility.
 */
package com.lorvemex.djs.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.normelor.base.util.Logger;
import com.astuetz.PagerSlidingTabStrip;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.base.BaseCommonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Title-bar clicks arrive in click. This class also receives the page changes that the tab strip
 * passes on.
 */
public class MerchantsFragment extends BaseCommonFragment implements ViewPager.OnPageChangeListener {
    protected final String TAG = MerchantsFragment.class.getSimpleName();
    private Button btnLeft, btnRight;
    private TextView titleView;
    public PagerSlidingTabStrip pagerTabs;
    protected MerchantsListFragment newMerchantsFragment;
    protected MerchantsListFragment hotMerchantsFragment;
    protected MerchantsListFragment officeMerchants;
    protected ViewPager viewPager;
    /**
     * Tab titles by pager position. The order must match the order in which initData adds
     * fragments, because getPageTitle and getItem use the same index.
     */
    protected String[] titles = new String[] { "最新","热门","官方"};
    protected List<BaseViewPageFragment> fragments;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in baseView and returned again on later calls, so initView and
        // initData run only the first time.
        if (baseView == null) {
            baseView = setBaseView();
            initView();
        } else {
            // A reused view may still be attached to the container of an earlier call. The
            // framework throws if it is given a view that already has a parent, so the view is
            // detached first.
            if (baseView.getParent() != null) {
                ((ViewGroup) baseView.getParent()).removeAllViews();
            }
        }
        return baseView;
    }

    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_merchants, null);
    }

    protected void initData() {
        fragments=new ArrayList<BaseViewPageFragment>();
        titleView.setText("涩区");
        
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", MerchantsListFragment.PLAZA_NEW);
        newMerchantsFragment = new MerchantsListFragment();
        // Each list fragment reaches back through getTargetFragment. It casts the target to
        // MerchantsFragment to show or hide the red dot on tab 0, and it passes the target to
        // PlazaListAdapter.
        newMerchantsFragment.setTargetFragment(this, 0);
        newMerchantsFragment.setArguments(bundle1);
        
        
        fragments.add(newMerchantsFragment);
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", MerchantsListFragment.PLAZA_HOT);
        hotMerchantsFragment = new MerchantsListFragment();
        hotMerchantsFragment.setTargetFragment(this, 0);
        hotMerchantsFragment.setArguments(bundle2);
        fragments.add(hotMerchantsFragment);
        
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", MerchantsListFragment.PLAZA_OFFICIAL);
        officeMerchants = new MerchantsListFragment();
        officeMerchants.setTargetFragment(this, 0);
        officeMerchants.setArguments(bundle3);
        fragments.add(officeMerchants);
        
        // All three fragments are in the list before the adapter is set, because getCount and
        // getItem read that list directly.
        viewPager.setAdapter(new MyViewPagerAdapter(getFragmentManager())); // support-v4 r7 has no child fragment manager

        pagerTabs.setUnderlineHeight(1);
        // Hooked up after the adapter is set, since the tab strip builds its tabs from the
        // adapter's page titles.
        pagerTabs.setViewPager(viewPager);
        pagerTabs.setShouldExpand(true);
        pagerTabs.setAllCaps(false);
        pagerTabs.setOnPageChangeListener(this);

    }

    @Override
    protected void initView() {
        titleView = (TextView) baseView.findViewById(R.id.tv_center);
        btnLeft = (Button) baseView.findViewById(R.id.btn_left);
        btnRight = (Button) baseView.findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.icon_plus);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
         // 初始化ViewPager
        pagerTabs = (PagerSlidingTabStrip) baseView.findViewById(R.id.tabs);
        pagerTabs.setTextColorResource(R.color.gray);
        pagerTabs.setSelectedTextColorResource(R.color.title_bg_color);
        viewPager = (ViewPager) baseView.findViewById(R.id.pager);
        // ViewPager raises a limit below 1 to 1, so the pages next to the current one stay
        // created.
        viewPager.setOffscreenPageLimit(0);
        initData();
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
        case R.id.btn_left:
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            break;
        case R.id.btn_right:
            // Posting needs a session. Without one the login screen opens instead and no result is
            // awaited.
            if (MyApplication.getInstance().isLogined()) {
                Intent intent =new Intent();
                intent.setClass(getActivity(), PlazaSendActivity.class);
                // The request code is not checked when the result returns; onActivityResult below
                // routes by result code only.
                startActivityForResult(intent,101);
            } else {
                startActivity(new Intent().setClass(getActivity(), ActLogin.class));
            }
            
            break;
         default:
            break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG,"onActivityResult=="+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // SEND results always go to the new tab, which reloads from page 1. COMMENT and DETAIL
        // results go to the first list whose user-visible hint is set, checked in the order new,
        // then hot, else official. For example, a DETAIL result that arrives while the hot tab is
        // showing is forwarded to hotMerchantsFragment.
        switch (resultCode) {
           case MerchantsListFragment.RESULT_CODE_SEND:
               newMerchantsFragment.onActivityResult(requestCode, resultCode, data);
            break;
           case MerchantsListFragment.RESULT_CODE_COMMENT:
               if(newMerchantsFragment.getUserVisibleHint()){
                   newMerchantsFragment.onActivityResult(requestCode, resultCode, data);
               }else if(hotMerchantsFragment.getUserVisibleHint()){
                   hotMerchantsFragment.onActivityResult(requestCode, resultCode, data);
               }else{
                   officeMerchants.onActivityResult(requestCode, resultCode, data);
               }
            break;
           case MerchantsListFragment.RESULT_CODE_DETAIL:
               
               if(newMerchantsFragment.getUserVisibleHint()){
                   newMerchantsFragment.onActivityResult(requestCode, resultCode, data);
               }else if(hotMerchantsFragment.getUserVisibleHint()){
                   hotMerchantsFragment.onActivityResult(requestCode, resultCode, data);
               }else{
                   officeMerchants.onActivityResult(requestCode, resultCode, data);
               }
                break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments rather than creating new ones in getItem. FragmentPagerAdapter
     * calls getItem only when the manager holds no fragment for that position.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles and fragments both hold three entries, so every position from 0 to getCount()
            // - 1 has a title.
            return titles[position];
        }

        protected String makeFragmentName(int position) {
            return titles[position];
        }

        protected void freshUI(Fragment fragment) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }
}
