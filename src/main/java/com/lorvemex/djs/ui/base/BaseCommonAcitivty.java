/*
 * Base for the app's ordinary activities. It hooks JPush and MobclickAgent into the lifecycle,
 * runs a privacy-password lock, aborts tracked requests and reuses one progress dialog. onStop
 * writes to the shared MyApplication fields isActive and inBackTime whether the app left the
 * foreground and when. The next onResume of any subclass reads those fields and may open
 * SetPrivacyActivity. onDestroy calls release, which subclasses extend and which ends in
 * cancelRequest aborting what is in requestList.
 */
package com.lorvemex.djs.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.normelor.base.BaseActivity;
import com.normelor.base.util.Logger;
import com.normelor.base.util.SystemUtils;
import com.garmenia.fundation.BaseRequest;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.mein.SetPrivacyActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommonAcitivty extends BaseActivity {

    /**
     * Requests a subclass adds here are aborted by cancelRequest when the activity is destroyed;
     * the field stays null until onCreate has run.
     */
    public List<BaseRequest> requestList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestList = new ArrayList<BaseRequest>();
    }

    /**
     * 显示界面通知
     *
     * @param resId 字符串资源id
     */
    protected void showToast(int resId) {
        showToast(this.getString(resId));
    }

    protected String getResString(int resId) {
        return getString(resId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the leaving activity slides out to the right while the one
        // below slides in from the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Called from onDestroy; subclasses override it to free their own resources and then call
     * super so that the requests still get aborted.
     */
    protected void release() {
        cancelRequest();
        System.gc();
    }

    private void cancelRequest() {
        // Does nothing if onCreate has not built the list yet or if no request was registered.
        if (requestList != null && requestList.size() > 0) {
            for (final BaseRequest request : requestList) {
                if (request.getRequest() != null) {
                    // Each request with a non-null inner request is aborted; an
                    // UnsupportedOperationException is swallowed so the loop goes on to the next
                    // entry.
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

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }


    /**
     * When false, onResume and onPause skip every MobclickAgent call; a subclass can switch this
     * off with setuMengEnabled.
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
            // The page is named by the concrete subclass's simple name, the same name onPageEnd
            // reports in onPause.
            MobclickAgent.onPageStart(getClass().getSimpleName());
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
                // isActive is set again before the time check, so another activity resuming later
                // will not run the check a second time.
                MyApplication.getInstance().isActive = true; // 标记程序还在活动
                // time is whole minutes by integer division: 59,999 ms away gives 0 and no lock,
                // while 90,000 ms gives 1 and opens the lock. SetPrivacyActivity itself, matched
                // by simple class name, never relaunches itself.
                if (time >= 1 && !(getClass().getSimpleName().equals(SetPrivacyActivity.class.getSimpleName()))) {
                    Intent intent = new Intent();
                    intent.setClass(BaseCommonAcitivty.this, SetPrivacyActivity.class);
                    intent.putExtra("flag", 0);
                    intent.setAction("finish");
                    startActivity(intent);
                }
            }
        }
        // Cleared on every resume, whether or not the lock screen was shown.
        MyApplication.getInstance().inBackTime = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        if (isuMengEnabled()) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop. If another of the app's activities takes over, the app still counts
        // as active and no background time is kept.
        if (SystemUtils.isAppOnForeground(getApplicationContext())) {
            // 程序仍在前台
            MyApplication.getInstance().isActive = true;
            MyApplication.getInstance().inBackTime = 0;
        } else {
            // 程序进入后台
            MyApplication.getInstance().isActive = false;
            // onResume subtracts this timestamp from the current time to get the minutes spent
            // away.
            MyApplication.getInstance().inBackTime = System.currentTimeMillis(); // 记录下此刻的时间
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    private ProgressDialog progressDialog;

    /**
     * Shows the spinner box while a request runs; dismissProgressDialog takes it away.
     */
    protected void startProgressDialog() {
        // Built lazily on first use and then reused for every later show in this activity.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
