package com.lorvemex.djs.ui.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.subpage.ActSite;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * Activities (events): the list and one's own, publishing, editing, joining and quitting, deleting,
 * who joined and the pictures. Screens still left out of the build (they wait on IntentUtils,
 * ImageParticularsAdapter and ChoiceGroupAdapter of other issues) are started by name, and their
 * tests are skipped until they are in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
    private static final String ROW = "{\"id\":\"%s\",\"title\":\"%s\",\"smallpicture\":\"\",\"endtime\":\"%d-06-01 12:00\","
            + "\"joincount\":3,\"address\":\"Hall\",\"begintime\":\"%d-06-01 10:00\",\"creater\":\"u1\",\"creatername\":\"Ann\","
            + "\"createravatar\":\"\",\"type\":\"\",\"datetime\":\"\",\"joining\":1,\"recommend\":0,\"viewercount\":5,"
            + "\"joinBusCount\":0,\"activityType\":\"C\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private final PreferenceUtils login = PreferenceUtils.getInstance(MyApplication.getInstance(), "LoginPref");

    @Before
    public void startBackend() throws Exception {
        Shadows.shadowOf((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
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

    private void reply(String action, String json) throws Exception {
        Files.write(new File(data, action + ".json").toPath(), json.getBytes("UTF-8"));
    }

    private static String rows(String... idAndTitle) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < idAndTitle.length; i += 2) {
            s.append(i == 0 ? "" : ",").append(String.format(ROW, idAndTitle[i], idAndTitle[i + 1], YEAR, YEAR));
        }
        return "{\"result\":\"1\",\"data\":{\"activities\":[" + s + "]}}";
    }

    private static String detail(String creater, int joined, String joins) {
        return "{\"result\":\"1\",\"data\":{\"title\":\"Fair\",\"gid\":\"g1\",\"joinedBus\":0,\"address\":\"Hall\","
                + "\"begintime\":\"" + YEAR + "-06-01 10:00\",\"endtime\":\"" + YEAR + "-06-01 12:00\",\"joinendtime\":\""
                + YEAR + "-05-31 10:00\",\"type\":\"信息产业\",\"limit\":\"50\",\"largepicture\":\"http://127.0.0.1:9090/files/l.jpg\","
                + "\"content\":\"Talks\",\"joining\":1,\"isEnd\":0,\"activityType\":\"C\",\"joined\":" + joined + ",\"creater\":\""
                + creater + "\",\"creatername\":\"Ann\",\"joins\":" + joins + ",\"viewers\":[{\"uid\":\"u3\",\"name\":\"Cy\","
                + "\"avatar\":\"\"}],\"joinBusers\":[]}}";
    }

    /** A screen of this issue by its name under ui/; the test is skipped while it is not in the build. */
    @SuppressWarnings("unchecked")
    private static Activity start(String name, Intent intent) {
        Class<? extends Activity> screen = null;
        try {
            screen = (Class<? extends Activity>) Class.forName("com.lorvemex.djs.ui." + name);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(name + " is not in the build yet", e);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static Intent next(Activity activity) throws Exception {
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Hands the result a finished screen set back to the screen that started it with request. */
    private static void back(Activity caller, Intent request, Activity finished) {
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Map<String, String>> sent(String action) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : backend.requests()) {
            if (action.equals(r.get("action"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static TitleBarView header(Activity activity) {
        return (TitleBarView) activity.findViewById(R.id.header);
    }

    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
    }

    private static int rowCount(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a day of next year and an hour in the date-and-time dialog the row opens. */
    private static void pickTime(Activity activity, int row, int month, int day, int hour) {
        click(activity, row);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(YEAR, month - 1, day);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsActivitiesOfATypeAndOnesOwn() throws Exception {
        reply("activitylist", rows("a1", "Fair", "a2", "Expo"));
        reply("joinactivitylist", rows("a3", "Mine"));
        Activity screen = start("huodong.ActActivitylist", new Intent().putExtra("activity_type", "C"));
        assertEquals("招商活动", header(screen).getCenterTitle().getText().toString());
        header(screen).getRightBtn().performClick();
        Intent post = next(screen);
        assertEquals("com.lorvemex.djs.ui.huodong.ActIssueActivity", post.getComponent().getClassName());
        assertEquals("C", post.getStringExtra("activity_type"));
        ListView rows = list(screen);
        await(() -> rowCount(rows) == 2);
        Map<String, String> asked = sent("activitylist").get(0);
        assertEquals("C", asked.get("activityType"));
        assertEquals("1", asked.get("page"));
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("Fair", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("报名中", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Intent open = next(screen);
        assertEquals("com.lorvemex.djs.ui.huodong.ActGroupActivityParticulars", open.getComponent().getClassName());
        assertEquals("a2", open.getStringExtra("activityid"));

        Activity other = start("huodong.MyActivityActivity", new Intent().putExtra("isself", 0).putExtra("username", "u2"));
        assertEquals("他的活动", header(other).getCenterTitle().getText().toString());
        await(() -> rowCount(list(other)) == 1);
        assertEquals("u2", sent("joinactivitylist").get(0).get("username"));
    }

    @Test
    public void publishWithTypeGroupPlaceDatesAndPicture() throws Exception {
        reply("minegroup", "{\"result\":\"1\",\"data\":{\"group\":[{\"gid\":\"g1\",\"name\":\"Club\",\"avatar\":\"\",\"type\":\"IT\"}]}}");
        reply("addactivity", "{\"result\":\"1\",\"data\":{}}");
        // As the list's post button starts it (see the list test).
        Activity issue = start("huodong.ActIssueActivity", new Intent().putExtra("activity_type", "C"));
        header(issue).getRightBtn().performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) issue.findViewById(R.id.issueactivity_deit_title)).setText("Fair");
        ((EditText) issue.findViewById(R.id.issueactivity_deit_content)).setText("Talks");

        click(issue, R.id.issueactivity_rela_type);
        Intent toType = next(issue);
        ActType type = Robolectric.buildActivity(ActType.class, toType).setup().get();
        click(type, R.id.ll_it);
        back(issue, toType, type);
        assertEquals("信息产业", text(issue, R.id.issueactivity_text_type));

        click(issue, R.id.issueactivity_rela_group);
        Intent toGroup = next(issue);
        Activity group = start("huodong.SelectGroup", toGroup);
        ListView groups = (ListView) group.findViewById(R.id.listView);
        await(() -> groups.getAdapter() != null);
        groups.performItemClick(null, 0, 0);
        back(issue, toGroup, group);
        assertEquals("Club", text(issue, R.id.issueactivity_text_group));

        click(issue, R.id.issueactivity_rela_site);
        Intent toSite = next(issue);
        ActSite site = Robolectric.buildActivity(ActSite.class, toSite).setup().get();
        ((EditText) site.findViewById(R.id.site_edit_site)).setText("Hall 2");
        header(site).getRightBtn().performClick();
        back(issue, toSite, site);

        pickTime(issue, R.id.issueactivity_rela_begin_date, 6, 1, 10);
        // The other two rows open the same (slow under Robolectric) dialog: their text is set as it writes it.
        ((TextView) issue.findViewById(R.id.issueactivity_text_finishs)).setText(YEAR + "-06-01 12:00");
        ((TextView) issue.findViewById(R.id.issueactivity_text_applys)).setText(YEAR + "-05-31 10:00");
        click(issue, R.id.issueactivity_rela_people_astrict);
        ((PopupWindow) ReflectionHelpers.getField(issue, "mPopupWindow")).getContentView()
                .findViewById(R.id.people_astrict_rela2).performClick();

        click(issue, R.id.issueactivity_image_click);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_second).performClick();
        Intent camera = next(issue);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(SharePreferenceManager.getInstence().getStringValue("camero_pic_temp", null))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(issue).receiveResult(camera, Activity.RESULT_OK, null);

        header(issue).getRightBtn().performClick();
        await(issue::isFinishing);
        Map<String, String> posted = sent("addactivity").get(0);
        assertEquals("Fair", posted.get("title"));
        assertEquals("C", posted.get("activityType"));
        assertEquals("信息产业", posted.get("type"));
        assertEquals("g1", posted.get("gid"));
        assertEquals("Hall 2", posted.get("address"));
        assertEquals(YEAR + "-06-01 10:00", posted.get("begintime"));
        assertEquals(YEAR + "-05-31 10:00", posted.get("joinendtime"));
        assertEquals("50", posted.get("limit"));
        assertTrue(posted.get("smallpicture").startsWith("http://127.0.0.1:9090/files/"));
        assertEquals(1, Shadows.shadowOf(issue).getResultCode());
        assertEquals("0", Shadows.shadowOf(issue).getResultIntent().getStringExtra("sign"));
    }

    @Test
    public void publishRefusesTimesOutOfOrderAndAMissingPicture() throws Exception {
        Activity issue = start("huodong.ActIssueActivity", new Intent());
        ((EditText) issue.findViewById(R.id.issueactivity_deit_title)).setText("Fair");
        ((EditText) issue.findViewById(R.id.issueactivity_deit_content)).setText("Talks");
        ((TextView) issue.findViewById(R.id.issueactivity_text_sites)).setText("Hall");
        ((TextView) issue.findViewById(R.id.issueactivity_text_peoples)).setText("50");
        ((TextView) issue.findViewById(R.id.issueactivity_text_begins)).setText(YEAR + "-06-01 10:00");
        ((TextView) issue.findViewById(R.id.issueactivity_text_finishs)).setText(YEAR + "-06-01 10:00");
        ((TextView) issue.findViewById(R.id.issueactivity_text_applys)).setText(YEAR + "-05-31 10:00");
        header(issue).getRightBtn().performClick();
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        ((TextView) issue.findViewById(R.id.issueactivity_text_finishs)).setText(YEAR + "-06-01 12:00");
        ((TextView) issue.findViewById(R.id.issueactivity_text_applys)).setText("2000-01-01 10:00");
        header(issue).getRightBtn().performClick();
        assertEquals("报名截止时间必须必须大于当前时间", ShadowToast.getTextOfLatestToast());
        ((TextView) issue.findViewById(R.id.issueactivity_text_applys)).setText(YEAR + "-05-31 10:00");
        header(issue).getRightBtn().performClick();
        assertEquals("请添加活动Logo图片", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void editOnesOwnActivityKeepsItsGroupTypeAndPicture() throws Exception {
        reply("activitydetail", detail("u1", 0, "[]"));
        reply("updateactivity", "{\"result\":\"1\",\"data\":{}}");
        Activity detail = start("huodong.ActGroupActivityParticulars",
                new Intent().putExtra("activityid", "a1").putExtra("smallpicture", "http://127.0.0.1:9090/files/s.jpg"));
        await(() -> "编辑活动".equals(header(detail).getRightBtn().getText().toString()));
        header(detail).getRightBtn().performClick();
        Intent toModify = next(detail);
        Activity modify = start("huodong.ActModifyActivity", toModify);
        assertEquals("修改活动", header(modify).getCenterTitle().getText().toString());
        assertEquals("Hall", text(modify, R.id.issueactivity_text_sites));
        ((EditText) modify.findViewById(R.id.issueactivity_deit_title)).setText("Fair 2");
        header(modify).getRightBtn().performClick();
        await(modify::isFinishing);
        Map<String, String> posted = sent("updateactivity").get(0);
        assertEquals("a1", posted.get("activityid"));
        assertEquals("Fair 2", posted.get("title"));
        assertEquals("g1", posted.get("gid"));
        assertEquals("信息产业", posted.get("type"));
        assertEquals("http://127.0.0.1:9090/files/s.jpg", posted.get("smallpicture"));
        back(detail, toModify, modify);
        assertTrue(detail.isFinishing());
        assertEquals("4", Shadows.shadowOf(detail).getResultIntent().getStringExtra("sign"));
    }

    @Test
    public void joinAndQuitAnotherOnesActivity() throws Exception {
        reply("activitydetail", detail("u2", 0, "[]"));
        reply("joinactivity", "{\"result\":0}");
        Activity join = start("huodong.ActGroupActivityParticulars", new Intent().putExtra("activityid", "a1"));
        await(() -> "报名活动".equals(text(join, R.id.tv_applyordelete)));
        click(join, R.id.tv_applyordelete);
        await(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(join.isFinishing());
        reply("joinactivity", "{\"result\":1}");
        click(join, R.id.tv_applyordelete);
        await(join::isFinishing);
        assertEquals("3", Shadows.shadowOf(join).getResultIntent().getStringExtra("sign"));
        assertEquals("a1", sent("joinactivity").get(1).get("activityid"));

        reply("activitydetail", detail("u2", 1, "[]"));
        reply("exitactivity", "{\"result\":1}");
        Activity quit = start("huodong.ActGroupActivityParticulars", new Intent().putExtra("activityid", "a1"));
        await(() -> "退出活动".equals(text(quit, R.id.tv_applyordelete)));
        click(quit, R.id.tv_applyordelete);
        await(quit::isFinishing);
        assertEquals("1", Shadows.shadowOf(quit).getResultIntent().getStringExtra("sign"));
        assertEquals("u1", sent("exitactivity").get(0).get("uid"));
    }

    @Test
    public void deleteOnesOwnActivityFromTheList() throws Exception {
        reply("activitylist", rows("a1", "Fair", "a2", "Expo"));
        reply("activitydetail", detail("u1", 0, "[]"));
        reply("deleteactivity", "{\"result\":0}");
        Activity screen = start("huodong.ActActivitylist", new Intent().putExtra("activity_type", "C"));
        ListView rows = list(screen);
        await(() -> rowCount(rows) == 2);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent toDetail = next(screen);
        Activity detail = start("huodong.ActGroupActivityParticulars", toDetail);
        await(() -> "删除活动".equals(text(detail, R.id.tv_applyordelete)));
        click(detail, R.id.tv_applyordelete);
        await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        reply("deleteactivity", "{\"result\":1}");
        click(detail, R.id.tv_applyordelete);
        await(detail::isFinishing);
        assertEquals("a1", sent("deleteactivity").get(1).get("activityid"));
        back(screen, toDetail, detail);
        assertEquals("活动删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowCount(rows));
    }

    @Test
    public void seeWhoJoinedAndThePicture() throws Exception {
        reply("activitydetail", detail("u2", 0,
                "[{\"uid\":\"u4\",\"name\":\"Dee\",\"avatar\":\"\"},{\"uid\":\"u5\",\"name\":\"Eve\",\"avatar\":\"\"}]"));
        Activity detail = start("huodong.ActGroupActivityParticulars", new Intent().putExtra("activityid", "a1"));
        await(() -> "(2人)".equals(text(detail, R.id.tv_apply2)));
        assertEquals("(1人)", text(detail, R.id.tv_interested2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_image2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_image3).getVisibility());
        click(detail, R.id.rl_apply3);
        Activity joined = start("huodong.ActImageParticulars", next(detail));
        assertEquals("报名的人", header(joined).getCenterTitle().getText().toString());
        assertEquals(2, ((ListView) joined.findViewById(R.id.lv_image_particulars)).getAdapter().getCount());
        click(detail, R.id.iv_Image);
        assertEquals("[http://127.0.0.1:9090/files/l.jpg]",
                String.valueOf(next(detail).getStringArrayListExtra("urls")));
    }

    @Test
    public void placeLongerThanAHundredCharactersIsRefused() {
        ActSite site = Robolectric.buildActivity(ActSite.class).setup().get();
        StringBuilder place = new StringBuilder();
        for (int i = 0; i < 101; i++) {
            place.append('x');
        }
        ((EditText) site.findViewById(R.id.site_edit_site)).setText(place);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-1", text(site, R.id.site_text_length));
        header(site).getRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请您输入的地址在100以内谢谢！", ShadowToast.getTextOfLatestToast());
        assertFalse(site.isFinishing());
    }
}
