package com.lorvemex.djs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.lorvemex.djs.R;
import android.view.ViewGroup;
import android.view.View;
import android.telephony.TelephonyManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

/** A signed-in user (u1) and the backend stand-in, for the cart, order and income screens. */
public abstract class OrderTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File data;
    BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        Shadows.shadowOf((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        PreferenceUtils login = PreferenceUtils.getInstance(MyApplication.getInstance(), "LoginPref");
        login.put("uid", "u1");
        login.put("token", "t1");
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

    List<Map<String, String>> sent(String action) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : backend.requests()) {
            if (action.equals(r.get("action"))) {
                list.add(r);
            }
        }
        return list;
    }

    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The host's bottom-bar tab with this label. */
    public static View tab(ActHost host, String label) {
        ViewGroup tabs = (ViewGroup) host.findViewById(R.id.host_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (label.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** The list's own rows, without the pull-to-refresh header and footer. */
    static Adapter rows(Activity activity, int id) {
        Adapter adapter = ((AbsListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView()).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static Intent next(Activity activity) throws Exception {
        SignInTest.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
