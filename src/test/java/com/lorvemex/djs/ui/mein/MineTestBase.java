package com.lorvemex.djs.ui.mein;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.BackendTestBase;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in user (u1, 13800000000) and the backend stand-in, for the "me" and settings screens. */
public abstract class MineTestBase extends BackendTestBase {

    /**
     * Runs before each test, so every screen here opens signed in as u1, with token t1 and user
     * name 13800000000.
     */
    @Before
    public void signIn() {
        login.put("uid", "u1");
        login.put("token", "t1");
        login.put("Login_uname", "13800000000");
    }

    /**
     * Runs every task already queued on the main looper; work posted while a screen is created has
     * not run until this is called.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shares from the open share menu; with no WeChat client here, a notice says so. */
    static void shareToWechat(Activity activity, int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) fails unless the click has posted at least one notification by the time the
        // looper is idle.
        Notification notice = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.wechat_client_inavailable),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

}
