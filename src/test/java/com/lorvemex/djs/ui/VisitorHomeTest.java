/*
 * Tests the app as a visitor launches it: the launcher entry, switching the four tabs, the course
 * list, the version check and signing in. The @Before method clears the login singleton and the
 * stored uid, so the app sees no signed-in user. launch resolves the launcher activity from the
 * package manager, checks that it is VisitorMainActivity, and builds it with that launcher intent.
 * The version tests differ only in the reported new_version, which decides whether
 * BackgroundService starts and whether it opens DialogActivity.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.visitor.VisitorMainActivity;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.service.BackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import standin.ChatServer;

/** The visitor home, as the launcher starts it: its four tabs, the version check and signing in from it. */
@RunWith(RobolectricTestRunner.class)
public class VisitorHomeTest extends PortalTestBase {

    /**
     * Listed in pager order, so TABS[i] is the button for page i.
     */
    private static final int[] TABS = {R.id.bottom_layout_merchants, R.id.bottom_layout_discover,
            R.id.bottom_layout_msg, R.id.bottom_layout_mine};

    @Before
    public void visitor() {
        // Clears the static loginUtils field and empties the stored uid, so no earlier test's
        // sign-in is seen.
        ReflectionHelpers.setStaticField(LoginUtils.class, "loginUtils", null);
        PreferenceUtils.getInstance(MyApplication.getInstance(), "LoginPref").put("uid", "");
    }

    private VisitorMainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves through the manifest, so the test fails if another activity becomes the
        // launcher.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(VisitorMainActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(VisitorMainActivity.class, main).setup().get();
    }

    /** The title of the activities page, the visitor home's second. */
    private static TitleBarView activitiesTitle(Activity home) {
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.viewpager);
        // Searches the pager's children for the header titled 全部活动 and does not count on an index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TitleBarView title = (TitleBarView) pager.getChildAt(i).findViewById(R.id.header);
            if (title != null && "全部活动".equals(title.getCenterTitle().getText().toString())) {
                return title;
            }
        }
        throw new AssertionError("no activities page");
    }

    @Test
    public void startsIntoTheVisitorHomeAndSwitchesItsFourTabs() throws Exception {
        // Three courses: one with a bracketed title, one with past dates and one with no dates at
        // all.
        reply("course", "{\"result\":\"1\",\"data\":{\"detail\":{\"tel\":\"400\",\"desc\":\"全国课程\"},\"list\":["
                + "{\"name\":\"【开课】\",\"address\":\"北京\",\"datetime\":\"45年05月01日\",\"endtime\":\"45年05月02日\",\"url\":\"c1\"},"
                + "{\"name\":\"旧课\",\"address\":\"上海\",\"datetime\":\"20年05月01日\",\"endtime\":\"20年05月02日\",\"url\":\"c2\"},"
                + "{\"name\":\"待定\",\"address\":\"广州\",\"url\":\"c3\"}]}}");
        VisitorMainActivity home = launch();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // The order 1, 2, 3, 0 ends back on the first tab. After each click the pager shows that
        // page and only the clicked button is disabled.
        for (int tab : new int[] {1, 2, 3, 0}) {
            home.findViewById(TABS[tab]).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < TABS.length; i++) {
                assertEquals(i != tab, home.findViewById(TABS[i]).isEnabled());
            }
        }
        // The course page loads the whole country's courses.
        assertEquals("全国", sent("course").get(0).get("city"));
        ListView courses = (ListView) home.findViewById(R.id.course_listView);
        await(() -> courses.getAdapter() != null);
        // Unwraps the header adapter so that only course rows are counted.
        Adapter rows = ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("全国课程", ((TextView) home.findViewById(R.id.filter_edit)).getText().toString());
        View row = rows.getView(0, null, courses);
        // Full-width brackets are shown as ASCII, so 【开课】 becomes [开课].
        assertEquals("[开课]", ((TextView) row.findViewById(R.id.title_right)).getText().toString());
        // A course without dates, shown in a scrolled-out row, shows only its own.
        row = rows.getView(2, row, courses);
        assertEquals("待定", ((TextView) row.findViewById(R.id.title_right)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.time_right)).getText().toString());
    }

    @Test
    public void aNewerVersionStartsTheBackgroundService() throws Exception {
        // 1.1 is newer than the installed version, which theInstalledVersionStartsNothing shows is
        // 1.0, so the service starts. The request also sends os "android".
        reply("newversion", "{\"result\":\"1\",\"data\":{\"new_version\":\"1.1\"}}");
        VisitorMainActivity home = launch();
        await(() -> Shadows.shadowOf(home).peekNextStartedService() != null);
        assertEquals(BackgroundService.class.getName(), Shadows.shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertEquals("android", sent("newversion").get(0).get("os"));
    }

    @Test
    public void aThreePartVersionIsOfferedAsAnUpdate() throws Exception {
        reply("newversion", "{\"result\":\"1\",\"data\":{\"new_version\":\"1.0.1\",\"download\":\"http://127.0.0.1:9090/a.apk\"}}");
        VisitorMainActivity home = launch();
        await(() -> Shadows.shadowOf(home).peekNextStartedService() != null);
        // Runs the service from the started intent, using flags 0 and start id 1.
        BackgroundService service = Robolectric.buildService(BackgroundService.class,
                Shadows.shadowOf(home).getNextStartedService()).create().startCommand(0, 1).get();
        await(() -> Shadows.shadowOf(service).peekNextStartedActivity() != null);
        assertEquals(DialogActivity.class.getName(), Shadows.shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInstalledVersionStartsNothing() throws Exception {
        reply("newversion", "{\"result\":\"1\",\"data\":{\"new_version\":\"1.0\"}}");
        VisitorMainActivity home = launch();
        await(() -> !sent("newversion").isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Reporting 1.0 starts no service once the main looper has idled.
        assertNull(Shadows.shadowOf(home).getNextStartedService());
    }

    @Test
    public void signingInFromTheVisitorHomeLandsInActHost() throws Exception {
        reply("login", SignInTest.LOGIN_REPLY);
        Map<String, String> users = new HashMap<String, String>();
        users.put("u1", "t1");
        // Started before the screens and stopped in finally, even when an assertion fails.
        ChatServer chat = new ChatServer(6222, users).start();
        try {
            VisitorMainActivity home = launch();
            home.findViewById(R.id.bottom_layout_discover).performClick();
            // The activities page's right title button opens ActLogin.
            activitiesTitle(home).getRightBtn().performClick();
            Intent signIn = next(home);
            assertEquals(ActLogin.class.getName(), signIn.getComponent().getClassName());

            ActLogin login = Robolectric.buildActivity(ActLogin.class, signIn).setup().get();
            ((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
            ((EditText) login.findViewById(R.id.et_password)).setText("secret");
            login.findViewById(R.id.btn_login).performClick();
            // A successful sign-in starts ActHost and finishes the visitor home.
            assertEquals(ActHost.class.getName(), next(login).getComponent().getClassName());
            // The sign-in closes the visitor home.
            await(home::isFinishing);
            assertTrue(MyApplication.getInstance().isLogined());
        } finally {
            // Signs out of the chat before the server is stopped.
            XmppMSGManager.getInstence().xmppLogOff();
            chat.stop();
        }
    }
}
