package com.normelor.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application: a log tag, the title colour each app gives, and quitApp, which
 * finishes every screen the app has open.
 */
public abstract class BaseApplication extends Application {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Activities between onCreate and onDestroy, in creation order. The lifecycle callbacks that
     * change it arrive on the main thread.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    /**
     * The colour the app's title bars use.
     */
    public abstract int getBackgroundColor();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Finishes screens only and leaves the process running.
     */
    public void quitApp() {
        // Loops over a copy, since finishing can remove activities from the list while the loop
        // runs.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
