package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** The backend stand-in and the list helpers of the portal's tests. */
abstract class PortalTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        Shadows.shadowOf((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        data = tmp.newFolder();
        backend = new BackendServer(data, 18080, 9090);
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void reply(String action, String json) throws Exception {
        Files.write(new File(data, action + ".json").toPath(), json.getBytes("UTF-8"));
    }

    /** Taps an entry of the home page, the first page of ActHost, and starts the screen it opens. */
    static <T extends Activity> T fromHome(int entry, Class<T> screen) {
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        host.findViewById(entry).performClick();
        return follow(host, screen);
    }

    /** Starts the screen that the last tap on this one asked for, with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lists pull to refresh with a scroll animation, so the clock moves on while waiting. */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    List<Map<String, String>> sent(String action) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : backend.requests()) {
            if (action.equals(r.get("action"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The list's own rows, without the pull-to-refresh header and footer. */
    static Adapter rows(PullToRefreshListView list) {
        Adapter adapter = list.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
