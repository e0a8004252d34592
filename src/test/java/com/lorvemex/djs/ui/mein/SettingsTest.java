/*
 * Drives the settings screen and each screen it opens under Robolectric against the test backend.
 * settings() builds the screen and idles the main looper so its startup work has run. Each test
 * then clicks a row, builds the started screen from next(), and checks the toasts, saved
 * preferences or local state, while sent() shows the fields each backend action carried. Replies
 * registered with reply() are replaced by a later reply for the same action, which lets one test
 * see a failure and then a success.
 */
package com.lorvemex.djs.ui.mein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Utils;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.mein.setting.AboutActivity;
import com.lorvemex.djs.ui.mein.setting.SettingActivity;
import com.lorvemex.djs.ui.mein.setting.SuggestActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.normelor.base.util.FileCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** The settings page and the screens it opens, through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MineTestBase {

    /**
     * Idling runs the work the screen posts to the main looper during setup before the caller
     * inspects it.
     */
    private static SettingActivity settings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the resource id Robolectric records as the source of the ImageView's drawable, so a
     * switch's state is compared as switch_on or switch_off.
     */
    private static int imageOf(Activity activity, int id) {
        return Shadows.shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void noticeSwitchesTurnNotificationsAndTheStrangerFilterOffAndOn() throws Exception {
        // isfilter 0 means the stranger filter starts off.
        reply("getpush", "{\"result\":\"1\",\"data\":{\"isfilter\":0}}");
        reply("setfilter", "{\"result\":\"1\",\"data\":{\"success\":1}}");
        SettingActivity activity = settings();
        PreferenceUtils prefs = PreferenceUtils.getInstance(activity);
        assertEquals(R.drawable.switch_on, imageOf(activity, R.id.notifySwitch));
        // The notify switch is local only: it flips the set_have_notify preference with no
        // request, and each read uses the opposite default to prove the value was written.
        activity.findViewById(R.id.notifySwitch).performClick();
        assertFalse(prefs.getBoolean("set_have_notify", true));
        assertEquals(R.drawable.switch_off, imageOf(activity, R.id.notifySwitch));
        activity.findViewById(R.id.notifySwitch).performClick();
        assertTrue(prefs.getBoolean("set_have_notify", false));
        assertEquals(R.drawable.switch_on, imageOf(activity, R.id.notifySwitch));

        // The stranger filter shows the server's state and asks the server to change it.
        await(() -> ((ImageView) activity.findViewById(R.id.strangerSwitch)).getDrawable() != null);
        assertEquals(R.drawable.switch_off, imageOf(activity, R.id.strangerSwitch));
        activity.findViewById(R.id.strangerSwitch).performClick();
        await(() -> imageOf(activity, R.id.strangerSwitch) == R.drawable.switch_on);
        // Turning the filter on sends filter "1", and the image changes only after the server
        // replies.
        assertEquals("1", sent("setfilter").get(0).get("filter"));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        // A 1 MiB file gives the shown size "1.0M " (with its trailing space); the 10-byte file is
        // far too small to change that rounding, whether or not it is counted.
        Files.write(new File(FileCacheUtil.getInstance().getRootCacheDir(), "big.bin").toPath(), new byte[1024 * 1024]);
        Files.write(new File(MyApplication.getInstance().getCacheDir(), "page.tmp").toPath(), new byte[10]);
        SettingActivity activity = settings();
        TextView size = (TextView) activity.findViewById(R.id.cacheSizee);
        assertEquals("1.0M ", size.getText().toString());

        activity.findViewById(R.id.layout_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // Clearing happens at once on confirm, but the done toast only shows after a delay, hence
        // the 1200 ms idle below.
        assertEquals("0.0M ", size.getText().toString());
        assertFalse(new File(FileCacheUtil.getInstance().getRootCacheDir(), "big.bin").exists());
        assertFalse(new File(MyApplication.getInstance().getCacheDir(), "page.tmp").exists());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendSuggestion() throws Exception {
        reply("suggest", "{\"result\":\"0\",\"error\":{\"code\":\"500\",\"msg\":\"busy\"}}");
        SettingActivity activity = settings();
        activity.findViewById(R.id.layout_feed_back).performClick();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, next(activity)).setup().get();
        ((EditText) suggest.findViewById(R.id.et_suggest_content)).setText("更多课程");
        suggest.findViewById(R.id.tv_suggest_submit).performClick();
        // A refusal leaves the text on the page to send again.
        await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(suggest.isFinishing());
        // This reply replaces the failing one, so the second submit succeeds.
        reply("suggest", "{\"result\":\"1\",\"data\":{}}");
        suggest.findViewById(R.id.tv_suggest_submit).performClick();
        await(suggest::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // get(0) is the first, refused submission; both carry the same text.
        Map<String, String> sentSuggestion = sent("suggest").get(0);
        assertEquals("更多课程", sentSuggestion.get("content"));
        assertEquals("u1", sentSuggestion.get("uid"));
    }

    @Test
    public void readAbout() throws Exception {
        reply("aboutus", "{\"result\":\"1\",\"data\":{\"url\":\"http://127.0.0.1:9090/files/about.html\"}}");
        // The page's address is cached for five minutes, in one folder for the whole run.
        new File(Constants.ENVIROMENT_DIR_CACHE + Utils.MD5Str(NetTools.makeUrl("aboutus.action"))).delete();
        SettingActivity activity = settings();
        activity.findViewById(R.id.layout_about_us).performClick();
        Intent intent = next(activity);
        // The version extra passed to the about screen starts with "V ".
        assertTrue(intent.getStringExtra("currVersion").startsWith("V "));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        WebView page = (WebView) about.findViewById(R.id.about_tv);
        // The WebView's address arrives asynchronously, so the test waits for a load.
        await(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:9090/files/about.html", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void recommendTheAppSharesItsQrCode() throws Exception {
        SettingActivity activity = settings();
        activity.findViewById(R.id.layout_recommend).performClick();
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, next(activity)).setup().get();
        ImageView code = (ImageView) recommend.findViewById(R.id.r_code_img);
        // The QR image is produced asynchronously, so sharing waits for it.
        await(() -> code.getDrawable() != null);
        ((TitleBarView) recommend.findViewById(R.id.head)).getRightBtn().performClick();
        shareToWechat(recommend, R.id.moments_share);
    }

    @Test
    public void signOutClearsTheLoginAndOpensSignIn() throws Exception {
        reply("logout", "{\"result\":\"1\"}");
        SettingActivity activity = settings();
        activity.findViewById(R.id.btn_log_out).performClick();
        // Confirming sends logout with uid "u1", clears the login, starts the sign-in screen and
        // finishes settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent intent = next(activity);
        assertEquals(ActLogin.class.getName(), intent.getComponent().getClassName());
        assertEquals("u1", sent("logout").get(0).get("uid"));
        assertFalse(MyApplication.getInstance().isLogined());
        assertTrue(activity.isFinishing());

        // Signed out, the button does nothing.
        SettingActivity again = settings();
        // With no login, a new settings screen shows the sign-out button disabled.
        assertFalse(again.findViewById(R.id.btn_log_out).isEnabled());
    }
}
