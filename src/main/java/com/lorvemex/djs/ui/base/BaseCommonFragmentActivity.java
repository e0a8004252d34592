/*
 * Base for activities that show BaseCommonFragment screens in one container view. It does the same
 * lifecycle work as BaseCommonAcitivty: JPush and MobclickAgent session calls, the
 * privacy-password lock through MyApplication's isActive and inBackTime, and request aborting in
 * release. Subclasses supply the default fragment, an optional tag and the container id. onCreate
 * adds that fragment on a fresh start, and the IFragmentSwitcher methods let fragments add to or
 * replace what the container holds. Unlike BaseCommonAcitivty, MobclickAgent gets session calls
 * here but no page calls.
 */
package com.lorvemex.djs.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.normelor.base.BaseFragmentActivity;
import com.normelor.base.util.Logger;
import com.normelor.base.util.SystemUtils;
import com.garmenia.fundation.BaseRequest;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.listener.IFragmentSwitcher;
import com.lorvemex.djs.ui.mein.SetPrivacyActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommonFragmentActivity extends BaseFragmentActivity implements IFragmentSwitcher {

    /**
     * Requests a subclass registers here are aborted by cancelRequest when release runs; the field
     * is null until onCreate.
     */
    public List<BaseRequest> requestList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestList = new ArrayList<BaseRequest>();

        // With a tag the default fragment is added under that tag so it can be found later;
        // without one it is added untagged.
        // getDefaultFragment() is called on every start, since some activities read their extras
        // there; a restored activity keeps its restored fragment.
        BaseCommonFragment defaultFragment = getDefaultFragment();
        // Skipped on restore because the fragment manager brings back earlier fragments itself,
        // and adding the default again would stack a second copy in the container.
        if (savedInstanceState == null) {
            if (getDefaultFragmentTag() != null) {
                // The type argument 0 is not read by the tagged overload.
                swithToFrag(defaultFragment, 0, getDefaultFragmentTag());
            } else {
                switchToFrag(defaultFragment);
            }
        }
    }

    /**
     * 获取默认的fragment
     */
    public abstract BaseCommonFragment getDefaultFragment();

    /**
     * 获取默认Fragment  Tag
     */
    public abstract String getDefaultFragmentTag();

    /**
     * fragment的id容器
     */
    public abstract int getFragContainerId();

    @Override
    public void switchToFrag(BaseCommonFragment frag) {
        // Adds frag on top of whatever the container already holds, with no back-stack entry, so
        // Back does not remove it; a null frag is ignored.
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(getFragContainerId(), frag);
            transaction.commit();
        }
    }

    /**
     * 用replace方式切换fragment并加入返回栈
     */
    @Override
    public void swithToFrag(BaseCommonFragment frag, int type) {
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Both branches replace and push an unnamed back-stack entry, so Back brings back the
            // previous fragment. A fragment not yet added commits while allowing state loss and so
            // does not throw after onSaveInstanceState. An added one uses commit, which throws in
            // that state.
            if (!frag.isAdded()) {
                transaction.replace(getFragContainerId(), frag);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            } else {
                transaction.replace(getFragContainerId(), frag);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    @Override
    public void swithToFrag(BaseCommonFragment frag, int type, String tag) {
        // Adds under tag with no back-stack entry, so findFragmentByTag can later locate it; type
        // is not read.
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(getFragContainerId(), frag, tag);
            transaction.commit();
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        // Nothing happens when from and to are the same object. Otherwise replace removes every
        // fragment in the container, from included, and puts in to without a back-stack entry.
        // Both branches do the same thing.
        if (from != to) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.replace(getFragContainerId(), to).commit(); // 用下一个fragment替换当前的
            } else {
                transaction.replace(getFragContainerId(), to).commit(); // 用下一个fragment替换当前的
            }
        }
    }

    /**
     * Aborts the registered requests; this class itself does not call it.
     */
    protected void release() {
        cancelRequest();
        System.gc();
    }

    private void cancelRequest() {
        // Does nothing if onCreate has not built the list yet or if it is empty.
        if (requestList != null && requestList.size() > 0) {
            for (final BaseRequest request : requestList) {
                if (request.getRequest() != null) {
                    // An UnsupportedOperationException from aborting one request is swallowed so
                    // the loop goes on to the rest.
                    try {
                        request.getRequest().abort();
                        requestList.remove(request.getRequest());
                        Log.d("netlib", "netlib ,onDestroy request to  " + request.getRequest().getURI() + "  is removed");
                    } catch (UnsupportedOperationException e) {
                        continue;
                    }
                }

            }
        }
    }

    /**
     * When false, onResume and onPause skip the MobclickAgent session calls.
     */
    private boolean uMengEnabled = true;

    public boolean isuMengEnabled() {
        return uMengEnabled;
    }

    public void setuMengEnabled(boolean uMengEnabled) {
        this.uMengEnabled = uMengEnabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        if (isuMengEnabled()) {
            MobclickAgent.onResume(this);
        }
        Logger.d(TAG, "onResume isActive ====" + MyApplication.getInstance().isActive);
        // 处理等待密码锁定问题
        String privacytPass = PreferenceUtils.getInstance(this).getString("privacy_password", "");
        // The lock is checked only when a privacy password is stored and onStop last marked the
        // app inactive.
        if (!TextUtils.isEmpty(privacytPass)) {
            if (!MyApplication.getInstance().isActive) {
                // 程序回到前台
                long time = (System.currentTimeMillis() - MyApplication.getInstance().inBackTime) / (1000 * 60);
                Logger.d(TAG, "time ====" + time);
                // Marking the app active first means a second activity resuming in the same return
                // does not check again.
                MyApplication.getInstance().isActive = true; // 标记程序还在活动
                // time is whole minutes away: 30,000 ms gives 0 and no lock, while 120,000 ms
                // gives 2 and opens SetPrivacyActivity, except when that class is the one
                // resuming.
                if (time >= 1 && !(getClass().getSimpleName().equals(SetPrivacyActivity.class.getSimpleName()))) {
                    Intent intent = new Intent();
                    intent.setClass(BaseCommonFragmentActivity.this, SetPrivacyActivity.class);
                    intent.putExtra("flag", 0);
                    intent.setAction("finish");
                    startActivity(intent);
                }
            }
        }
        // Cleared on every resume, whatever the outcome above.
        MyApplication.getInstance().inBackTime = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        if (isuMengEnabled()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // If another of the app's activities is now in front, the app stays active; otherwise the
        // moment it went to the background is stored for onResume.
        if (SystemUtils.isAppOnForeground(getApplicationContext())) {
            // 程序仍在前台
            MyApplication.getInstance().isActive = true;
            MyApplication.getInstance().inBackTime = 0;
        } else {
            // 程序进入后台
            MyApplication.getInstance().isActive = false;
            MyApplication.getInstance().inBackTime = System.currentTimeMillis(); // 记录下此刻的时间
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Same slide-out-right, slide-in-left animation as BaseCommonAcitivty uses for Back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
