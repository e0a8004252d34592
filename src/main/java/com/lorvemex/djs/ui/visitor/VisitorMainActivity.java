/*
 * Hosts the four-page home screen for a visitor session: a ViewPager holding four fragments, plus
 * four bottom tab layouts kept in step with it. onCreate registers a receiver for the "offvisitor"
 * broadcast, builds the tabs and the pager, then asks the server for the latest version. Tapping a
 * tab moves the pager through click, and swiping the pager updates the tabs through
 * pageChangeListener. Both paths end in setButton, which keeps one tab disabled as the current
 * one. The activity finishes on the "offvisitor" broadcast or on a second back press within two
 * seconds.
 */
package com.lorvemex.djs.ui.visitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.normelor.base.BaseFragmentActivity;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.HomeFragment2;
import com.lorvemex.djs.ui.mein.setting.FragmentSetting;
import com.lorvemex.djs.utils.SystemUtils;
import com.lorvemex.djs.xmpp.service.BackgroundService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorMainActivity extends BaseFragmentActivity {

    /**
     * These page indexes must match the order in which initData adds fragments: merchants 0,
     * discover 1, msg 2, mine 3. Reordering either side makes a tab open the wrong page.
     */
    private static final int PAGE_DISCOVER = 1;
    private static final int PAGE_MERCHANTS = 0;
    private static final int PAGE_MINE = 3;
    private static final int PAGE_MSG = 2;
    /**
     * Registered in onCreate and unregistered in onDestroy with the same instance. It finishes
     * this activity on the "offvisitor" action.
     */
    MyReceiver receiver;
    List<Fragment> fragments;
    /**
     * The tab view last passed to setButton, which is the one left disabled.
     */
    private View currentButton;
    private RelativeLayout discoverLayout;
    private RelativeLayout merchantsLayout;
    private RelativeLayout mineLayout;
    private RelativeLayout msgLayout;
    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Maps the selected page back to its tab so that swiping updates the bottom bar. An
            // index outside 0..3 leaves the tabs unchanged.
            if (page == PAGE_MERCHANTS) {
                setButton(merchantsLayout);
            } else if (page == PAGE_DISCOVER) {
                setButton(discoverLayout);
            } else if (page == PAGE_MSG) {
                setButton(msgLayout);
            } else if (page == PAGE_MINE) {
                setButton(mineLayout);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("offvisitor");
        SystemUtils.registerAppReceiver(this, receiver, filter);
        // initView must run before initData, because initData sets the adapter on the viewPager
        // that initView looks up.
        initView();
        initData();
        updata(); //检查版本更新
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        merchantsLayout = (RelativeLayout) findViewById(R.id.bottom_layout_merchants);
        discoverLayout = (RelativeLayout) findViewById(R.id.bottom_layout_discover);
        msgLayout = (RelativeLayout) findViewById(R.id.bottom_layout_msg);
        mineLayout = (RelativeLayout) findViewById(R.id.bottom_layout_mine);

        viewPager.setOnPageChangeListener(pageChangeListener);

        merchantsLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        discoverLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);

        // Marks the merchants tab as current to match the pager's first page, index 0, before any
        // page change event has fired.
        setButton(merchantsLayout);
    }

    private void initData() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new HomeFragment2());//商家
        fragments.add(new VisitorActivityDynamic());
        fragments.add(new VisitorCourseFragment());//消息
        fragments.add(new FragmentSetting());
        // destroyItem is overridden to do nothing, so pages scrolled out of the pager's offscreen
        // range are not removed and keep their views. getItem always returns one of the same four
        // instances held in fragments.
        FragmentPagerAdapter fra_adapt = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }
        };
        viewPager.setAdapter(fra_adapt);
    }

    /**
     * Sends the uid and token from the stored preference map, plus device, time and sign from
     * NetTools.getmap, to "newversion.action". When the reply's result is "1" and data.new_version
     * is newer than the installed version name, BackgroundService is started; otherwise the method
     * only logs.
     */
    private void updata() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("os", "android");
        HttpRestClient.getHttpHuaShangha(this, "newversion.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());
                try {
                    String res = response.getString("result");
                    // Any result other than "1" is ignored. A missing key raises JSONException,
                    // which is only printed.
                    if ("1".equals(res)) {
                        JSONObject paramsjson = response.getJSONObject("data");
                        String new_version = paramsjson.getString("new_version");
                        if (VisitorMainActivity.this != null) {
                            String version = SystemUtils.getVersionName(VisitorMainActivity.this);
                            // An empty installed version name skips the comparison, so no service
                            // is started.
                            if (!TextUtils.isEmpty(version)) {
                                // Versions are compared part by part on their dot-separated
                                // numeric parts, e.g. "1.10" sorts above "1.9".
                                if (SystemUtils.isNewerVersion(new_version, version)) {
                                    Intent intent = new Intent(VisitorMainActivity.this, BackgroundService.class);
                                    startService(intent);
                                }else {
                                    Logger.d(TAG, "你安装的已经是最新版本");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                try {
                    JSONObject obj = errorResponse.getJSONObject("error");
                    String err_code = obj.getString("code");
                    String msg = obj.getString("msg");
                    Logger.e(TAG, "err_code=" + err_code + ";msg=" + msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void click(View arg0) {
        setButton(arg0);
        switch (arg0.getId()) {
            case R.id.bottom_layout_merchants:
                viewPager.setCurrentItem(PAGE_MERCHANTS, false);
                break;
            case R.id.bottom_layout_discover:
                viewPager.setCurrentItem(PAGE_DISCOVER, false);
                break;
            case R.id.bottom_layout_msg:
                viewPager.setCurrentItem(PAGE_MSG, false);
                break;
            case R.id.bottom_layout_mine:
                viewPager.setCurrentItem(PAGE_MINE, false);
                break;

            default:
                break;
        }
    }

    /**
     * 设置底部button
     *
     * @param v
     */
    private void setButton(View v) {
        // The id check keeps the current tab from being re-enabled when it is chosen again; for
        // example, tapping merchants twice leaves it disabled.
        if (currentButton != null && currentButton.getId() != v.getId()) {
            currentButton.setEnabled(true);
        }
        v.setEnabled(false);
        currentButton = v;
    }

    @Override
    protected void initTitleView() {

    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none has
     * happened yet.
     */
    long exit = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms finishes the activity. For example, a toast at t=10000
        // sets exit, and a press at 11500 gives 1500, so the activity finishes. A press at 12500
        // would instead give 2500, so the toast shows again and exit becomes 12500. With exit at
        // 0, the first press always shows the toast.
        if ((System.currentTimeMillis() - exit) > 2000) {
            ToastUtil.toasts(getApplicationContext(), "再按一次退出程序");
            exit = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits "offvisitor", so this check repeats it; on a match the
            // activity closes.
            if (intent.getAction().equals("offvisitor")) {
                finish();
            }
        }
    }

}
