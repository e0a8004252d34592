package com.normelor.base;

import android.app.Application;

/**
 * Base of the app's Application: a log tag and the title colour each app gives.
 */
public abstract class BaseApplication extends Application {

    protected final String TAG = getClass().getSimpleName();

    /**
     * The colour the app's title bars use.
     */
    public abstract int getBackgroundColor();
}
