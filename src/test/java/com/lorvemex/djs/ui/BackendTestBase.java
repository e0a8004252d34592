package com.lorvemex.djs.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** The backend stand-in on this machine, the phone's id, and the helpers that wait for the screens. */
public abstract class BackendTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File data;
    protected BackendServer backend;
    /**
     * Bound to the application that exists when the test object is constructed.
     */
    protected final PreferenceUtils login = PreferenceUtils.getInstance(MyApplication.getInstance(), "LoginPref");

    @Before
    public void startBackend() throws Exception {
        // LoginUtils keeps the first application's preferences; each test has its own application.
        ReflectionHelpers.setStaticField(LoginUtils.class, "loginUtils", null);
        // The phone's device id, which the requests sign.
        Shadows.shadowOf((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        data = tmp.newFolder();
        // Fixed ports: the server must be stopped after each test for the next one to bind them.
        backend = new BackendServer(data, 18080, 9090);
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** What the backend answers to this action from now on. */
    protected void reply(String action, String json) throws Exception {
        // Written as UTF-8 so that non-ASCII reply text arrives intact.
        Files.write(new File(data, action + ".json").toPath(), json.getBytes("UTF-8"));
    }

    /** The requests of this action that reached the backend, in order. */
    protected List<Map<String, String>> sent(String action) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : backend.requests()) {
            // Matches the action name as recorded, without the ".action" suffix.
            if (action.equals(r.get("action"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** Lists pull to refresh with a scroll animation, so the clock moves on while waiting. */
    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // idleFor moves the clock 100 ms per round, so animations and delayed posts run; a
            // plain idle would not run them. The sleep lets network threads progress.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // After 10 seconds the test fails here rather than carrying on without the awaited state.
        assertTrue(done.call());
    }

    /** The next screen this one starts, once it asks for it. */
    protected static Intent next(Activity activity) throws Exception {
        // peek waits without consuming, then get consumes the intent, so a later call sees the
        // following start.
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The list's own rows, without the pull-to-refresh header and footer. */
    protected static Adapter rows(Activity activity, int id) {
        Adapter adapter = ((AbsListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView()).getAdapter();
        // Header or footer views wrap the adapter. Unwrapping makes position 0 the first real row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
