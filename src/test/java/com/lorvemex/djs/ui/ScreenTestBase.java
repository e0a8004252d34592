package com.lorvemex.djs.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;
import standin.ChatServer;

/**
 * Signed in as u1 (token t1) against the backend and chat stand-ins, as SignInTest sets them up.
 */
public abstract class ScreenTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File data;
    protected BackendServer backend;
    protected ChatServer chat;
    protected final PreferenceUtils login = PreferenceUtils.getInstance(MyApplication.getInstance(), "LoginPref");

    @Before
    public void startServers() throws Exception {
        ReflectionHelpers.setStaticField(LoginUtils.class, "loginUtils", null);
        Shadows.shadowOf((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        login.put("uid", "u1");
        login.put("token", "t1");
        login.put("Login_nickname", "Ann");
        data = tmp.newFolder();
        backend = new BackendServer(data, 18080, 9090);
        backend.start();
        Map<String, String> users = new HashMap<String, String>();
        users.put("u1", "t1");
        users.put("u2", "t2");
        chat = new ChatServer(6222, users).start();
    }

    @After
    public void stopServers() {
        backend.stop();
        chat.stop();
    }

    protected void reply(String action, String json) throws Exception {
        Files.write(new File(data, action + ".json").toPath(), json.getBytes("UTF-8"));
    }

    protected List<Map<String, String>> sent(String action) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : backend.requests()) {
            if (action.equals(r.get("action"))) {
                list.add(r);
            }
        }
        return list;
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for done while the main looper runs, its clock going on (for the pull-to-refresh
     * animations that start each list's first load).
     */
    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Pulls a pull-to-refresh list down, as a user loads it. The screens start their first load
     * with setRefreshing(), but the served pull-to-refresh library (2.1.1) only shows the list as
     * refreshing then, without calling the refresh listener, and takes no pull until that refresh
     * completes: so the refresh is completed first.
     */
    protected static void pull(View view) {
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) view;
        if (list.isRefreshing()) {
            list.onRefreshComplete();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 50 + 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 450, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static Intent next(Activity activity) throws Exception {
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A class of this issue that stays out of the build until one-to-one chat (ChartActivity, which
     * opens the person page that opens it) joins it: the test is skipped while it is missing.
     */
    @SuppressWarnings("unchecked")
    protected static <T> Class<T> heldBack(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
            return null;
        }
    }

    /** The fragment of the named class, shown in a plain FragmentActivity. */
    protected static FragmentActivity host(String fragmentClass, android.os.Bundle arguments) throws Exception {
        Fragment fragment = (Fragment) heldBack(fragmentClass).newInstance();
        fragment.setArguments(arguments);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        idle();
        return activity;
    }

    /** Whether a shown TextView under root has this text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown row of a list under root that shows this text. */
    protected static View row(View root, String text) {
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = row(group.getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
