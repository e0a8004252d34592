/*
 * Drives the activity-publishing screen end to end under Robolectric. Each sub-screen (type,
 * group, place) is built from the intent the publish screen started, used, and handed back through
 * back(), so the publish screen's labels fill in one by one. Backend replies are registered with
 * reply() before a screen needs them, and sent() then reads back the form fields the publish call
 * carried. The second test walks the publish checks one at a time: each toast shows only after the
 * earlier fields pass, and no request is made until all of them do.
 */
package com.lorvemex.djs.ui.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.subpage.ActSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Map;

/**
 * Publishing an activity with its type, group, place, dates, count and picture, and the rules it
 * rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesPublishTest extends ActivitiesTestBase {

    /** The activity's logo, taken with the camera. */
    private static void takePicture(ActIssueActivity issue) throws Exception {
        // The logo row opens a menu dialog, and menu_second is the camera entry; the next started
        // intent must then be an image-capture request.
        click(issue, R.id.issueactivity_image_click);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_second).performClick();
        Intent camera = next(issue);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen keeps the path it expects the camera to write under the "camero_pic_temp"
        // preference, so a small JPEG is written there before RESULT_OK is delivered; a null path
        // would make FileOutputStream throw.
        try (FileOutputStream out = new FileOutputStream(SharePreferenceManager.getInstence().getStringValue("camero_pic_temp", null))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the picture can only come from the file written
        // above.
        Shadows.shadowOf(issue).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void publishWithTypeGroupPlaceDatesAndPicture() throws Exception {
        reply("minegroup", "{\"result\":\"1\",\"data\":{\"group\":[{\"gid\":\"g1\",\"name\":\"Club\",\"avatar\":\"\",\"type\":\"IT\"}]}}");
        reply("addactivity", "{\"result\":\"1\",\"data\":{}}");
        // As the list's post button starts it (see the list test).
        ActIssueActivity issue = open(ActIssueActivity.class, new Intent().putExtra("activity_type", "C"));
        // With every field empty the title toast shows, so the title is checked before anything
        // else.
        header(issue).getRightBtn().performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) issue.findViewById(R.id.issueactivity_deit_title)).setText("Fair");
        ((EditText) issue.findViewById(R.id.issueactivity_deit_content)).setText("Talks");

        click(issue, R.id.issueactivity_rela_type);
        Intent toType = next(issue);
        ActType type = open(ActType.class, toType);
        click(type, R.id.ll_it);
        back(issue, toType, type);
        assertEquals("信息产业", text(issue, R.id.issueactivity_text_type));

        click(issue, R.id.issueactivity_rela_group);
        Intent toGroup = next(issue);
        SelectGroup group = open(SelectGroup.class, toGroup);
        ListView groups = (ListView) group.findViewById(R.id.listView);
        // The group list fills only after the minegroup reply arrives off the main thread, so the
        // click waits for an adapter; position 0 is the single group g1.
        await(() -> groups.getAdapter() != null);
        groups.performItemClick(null, 0, 0);
        back(issue, toGroup, group);
        assertEquals("Club", text(issue, R.id.issueactivity_text_group));

        click(issue, R.id.issueactivity_rela_site);
        Intent toSite = next(issue);
        ActSite site = open(ActSite.class, toSite);
        ((EditText) site.findViewById(R.id.site_edit_site)).setText("Hall 2");
        header(site).getRightBtn().performClick();
        back(issue, toSite, site);

        // Month 6, day 1, hour 10 give the begin text "-06-01 10:00", which is the begintime
        // asserted below.
        pickTime(issue, R.id.issueactivity_rela_begin_date, 6, 1, 10);
        // The other two rows open the same (slow under Robolectric) dialog: their text is set as it writes it.
        ((TextView) issue.findViewById(R.id.issueactivity_text_finishs)).setText(YEAR + "-06-01 12:00");
        ((TextView) issue.findViewById(R.id.issueactivity_text_applys)).setText(YEAR + "-05-31 10:00");
        // The headcount row opens a popup kept in the private field mPopupWindow; its second
        // option is the one that posts limit "50".
        click(issue, R.id.issueactivity_rela_people_astrict);
        ((PopupWindow) ReflectionHelpers.getField(issue, "mPopupWindow")).getContentView()
                .findViewById(R.id.people_astrict_rela2).performClick();

        takePicture(issue);

        header(issue).getRightBtn().performClick();
        // The upload and the publish call finish off the main thread, so the test waits for the
        // screen to finish before reading what was sent.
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
        // smallpicture holds the address the upload returned, so the picture was uploaded before
        // addactivity was sent.
        assertTrue(posted.get("smallpicture").startsWith("http://127.0.0.1:9090/files/"));
        assertEquals(1, Shadows.shadowOf(issue).getResultCode());
        assertEquals("0", Shadows.shadowOf(issue).getResultIntent().getStringExtra("sign"));
    }

    @Test
    public void publishRefusesTimesOutOfOrderAndAMissingPicture() throws Exception {
        // No reply is registered for addactivity in this test, and the publish at the end ends in
        // the failure toast.
        ActIssueActivity issue = open(ActIssueActivity.class, new Intent());
        ((EditText) issue.findViewById(R.id.issueactivity_deit_title)).setText("Fair");
        ((EditText) issue.findViewById(R.id.issueactivity_deit_content)).setText("Talks");
        ((TextView) issue.findViewById(R.id.issueactivity_text_sites)).setText("Hall");
        ((TextView) issue.findViewById(R.id.issueactivity_text_peoples)).setText("50");
        ((TextView) issue.findViewById(R.id.issueactivity_text_begins)).setText(YEAR + "-06-01 10:00");
        ((TextView) issue.findViewById(R.id.issueactivity_text_finishs)).setText(YEAR + "-06-01 10:00");
        ((TextView) issue.findViewById(R.id.issueactivity_text_applys)).setText(YEAR + "-05-31 10:00");
        // Begin and finish are equal here, so the finish-after-begin check is strict: equal times
        // are refused.
        header(issue).getRightBtn().performClick();
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        ((TextView) issue.findViewById(R.id.issueactivity_text_finishs)).setText(YEAR + "-06-01 12:00");
        ((TextView) issue.findViewById(R.id.issueactivity_text_applys)).setText("2000-01-01 10:00");
        header(issue).getRightBtn().performClick();
        assertEquals("报名截止时间必须必须大于当前时间", ShadowToast.getTextOfLatestToast());
        ((TextView) issue.findViewById(R.id.issueactivity_text_applys)).setText(YEAR + "-05-31 10:00");
        header(issue).getRightBtn().performClick();
        assertEquals("请添加活动Logo图片", ShadowToast.getTextOfLatestToast());
        // None of the three refusals sent anything to the backend.
        assertTrue(backend.requests().isEmpty());

        // With its picture, a publish that the backend does not take says so and stays.
        takePicture(issue);
        header(issue).getRightBtn().performClick();
        await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // The private progress dialog kept in "dialog" is closed again after the failed publish.
        assertFalse(((Dialog) ReflectionHelpers.getField(issue, "dialog")).isShowing());
        assertFalse(issue.isFinishing());
    }
}
