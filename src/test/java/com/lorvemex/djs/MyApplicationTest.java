/*
 * Tests login state, unread and plaza broadcasts, and message notifications on the MyApplication
 * instance that Robolectric creates. State is set up by writing straight into the "LoginPref"
 * preferences through PreferenceUtils. Results are then read from the same preferences, from the
 * application's own getters, or from the shadow's record of broadcasts and notifications.
 */
package com.lorvemex.djs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorvemex.djs.bean.PlazanotifyBean;
import com.lorvemex.djs.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * The cast holds only while the manifest names MyApplication as the application class.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * The same preferences the application reads its login from, so writes here change what it
     * reports.
     */
    private final PreferenceUtils login = PreferenceUtils.getInstance(app, "LoginPref");

    /**
     * Every broadcast sent by this application during the test, in sending order.
     */
    private List<Intent> broadcasts() {
        return Shadows.shadowOf((Application) app).getBroadcastIntents();
    }

    @Test
    public void loginStateFollowsStoredUidAndIsClearedOnSignOut() {
        // getInstance returns the very object Robolectric built.
        assertTrue(MyApplication.getInstance() == app);
        assertFalse(app.isLogined());
        login.put("uid", "u1");
        login.put("token", "t1");
        login.put("Login_uname", "13800000000");
        login.put("Login_nickname", "Ann");
        // The four login keys stored above are enough for isLogined to turn true.
        assertTrue(app.isLogined());
        // The map exposes Login_uname under the shorter key "uname".
        Map<String, String> map = app.getPerferceMap();
        assertEquals("u1", map.get("uid"));
        assertEquals("t1", map.get("token"));
        assertEquals("13800000000", map.get("uname"));
        assertEquals("Ann", app.getUserBean().getName());
        // Preferences without a name are the same login file.
        assertEquals("Ann", PreferenceUtils.getInstance(app).getString("Login_nickname", null));

        // Signing out leaves empty strings behind rather than removing the keys, as the next
        // checks show.
        app.clearUserPref();
        assertFalse(app.isLogined());
        assertEquals("", app.getPerferceMap().get("token"));
        assertEquals("", login.getString("Login_nickname", null));
    }

    @Test
    public void unreadBroadcastsTellMessagesFromCircle() {
        // Each of these two calls sends one broadcast.
        app.isnoread();
        app.isnoreadquanzi();
        List<Intent> sent = broadcasts();
        assertEquals(2, sent.size());
        // The plain unread broadcast carries no "cicle" extra, which is how it differs from the
        // circle one.
        assertEquals("isnoread", sent.get(0).getAction());
        assertNull(sent.get(0).getStringExtra("cicle"));
        // The circle broadcast carries "cicle" together with an "isnoread" value of "3".
        assertEquals("cicle", sent.get(1).getStringExtra("cicle"));
        assertEquals("3", sent.get(1).getStringExtra("isnoread"));
    }

    @Test
    public void readPlazaNoticeKeepsLastAvatarAndBroadcasts() {
        // A bean marked unread comes first, then null marked read. The preferences and the second
        // broadcast then reflect the later call.
        app.isplazanotify(new PlazanotifyBean(), false);
        app.isplazanotify(null, true);
        assertTrue(login.getBoolean("plaza_notify_isread", false));
        assertEquals(0, login.getInt("plaza_notify_number", -1));
        // Index 1 is the broadcast from the second call.
        Intent last = broadcasts().get(1);
        assertEquals("action.reciver.plazanotify", last.getAction());
        assertTrue(last.getBooleanExtra("isRead", false));
    }

    @Test
    public void messageNotificationFollowsTheNoticeSetting() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted, with the first argument as its text and the second as its
        // ticker.
        app.tongzhi("hello", "Ann");
        // The notification is looked up under the id R.drawable.logo.
        Notification n = Shadows.shadowOf(nm).getNotification(R.drawable.logo);
        assertEquals("hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Ann", n.tickerText);

        // Clearing first means the later count covers only what the second call posts.
        nm.cancelAll();
        // With set_have_notify stored as false, tongzhi posts nothing.
        login.put("set_have_notify", false);
        app.tongzhi("again", "Bob");
        assertEquals(0, Shadows.shadowOf(nm).size());
    }
}
