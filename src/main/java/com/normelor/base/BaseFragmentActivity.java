/*
 * The activity listens for clicks on its own views and forwards each one to click, which
 * subclasses implement.
 */
package com.normelor.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.normelor.base.util.ToastUtil;

/**
 * Fragment-hosting counterpart of BaseActivity.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    protected abstract void initView();

    protected abstract void initTitleView();

    protected abstract void click(View view);

    @Override
    public void onClick(View view) {
        click(view);
    }

    /**
     * Unlike BaseActivity's version, this one does not switch to the UI thread, so it is meant to
     * be called from there.
     */
    protected void showToast(String text) {
        ToastUtil.toasts(this, text);
    }

    /**
     * Resolves the string resource first, then shows it as a short toast.
     */
    protected void showToast(int resId) {
        showToast(getString(resId));
    }
}
