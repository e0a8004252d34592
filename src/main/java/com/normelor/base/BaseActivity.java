package com.normelor.base;

import android.app.Activity;
import android.view.View;

import com.normelor.base.util.ToastUtil;

/**
 * Base activity: subclasses find their views in initView and initTitleView and take clicks in
 * click, since the activity is the click listener of its views.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Simple name of the concrete subclass, not of BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    protected abstract void initView();

    protected abstract void initTitleView();

    /**
     * Receives every click on views whose listener is this activity.
     */
    protected abstract void click(View view);

    @Override
    public void onClick(View view) {
        click(view);
    }

    /**
     * Request callbacks call this from their own threads, so the toast is shown on the UI thread.
     */
    protected void showToast(final String text) {
        // Runs at once when the caller is already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toasts(BaseActivity.this, text);
            }
        });
    }
}
