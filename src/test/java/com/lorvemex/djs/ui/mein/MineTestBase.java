package com.lorvemex.djs.ui.mein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** A signed-in user (u1, 13800000000) and the backend stand-in, for the "me" and settings screens. */
public abstract class MineTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File data;
    BackendServer backend;
    final PreferenceUtils login = PreferenceUtils.getInstance(MyApplication.getInstance(), "LoginPref");

    @Before
    public void startBackend() throws Exception {
        ReflectionHelpers.setStaticField(LoginUtils.class, "loginUtils", null);
        Shadows.shadowOf((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        login.put("uid", "u1");
        login.put("token", "t1");
        login.put("Login_uname", "13800000000");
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

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) throws Exception {
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Shares from the open share menu; with no WeChat client here, a notice says so. */
    static void shareToWechat(Activity activity, int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.wechat_client_inavailable),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
