/*
 * Exercises the activity screens, from the list of one type and the user's own list through
 * detail, modify, join, quit and delete. Each test registers canned replies, opens screens through
 * the ActivitiesTestBase helpers, and chains them by passing the Intent a click started into the
 * next open call. detail builds the detail body from an owner, a joined flag and a joiners array.
 * An owner of u1, the user in the requests, turns the bottom button into delete and the header
 * button into edit, while another owner gets join or quit. A finished screen returns a sign extra
 * whose value depends on the action, and back hands that result to the screen that opened it.
 */
package com.lorvemex.djs.ui.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.OrderTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The activity list and one's own, editing, joining and quitting, deleting, who joined and the
 * picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesDetailTest extends ActivitiesTestBase {

    @Test
    public void listsActivitiesOfATypeAndOnesOwn() throws Exception {
        // rows builds a list body from pairs of id and title: two activities of the list type, and
        // one of the user's own.
        reply("activitylist", rows("a1", "Fair", "a2", "Expo"));
        reply("joinactivitylist", rows("a3", "Mine"));
        // Type C sets the header title, and it is also carried into the post screen's extras and
        // into the list request as activityType.
        ActActivitylist screen = open(ActActivitylist.class, new Intent().putExtra("activity_type", "C"));
        assertEquals("招商活动", header(screen).getCenterTitle().getText().toString());
        header(screen).getRightBtn().performClick();
        Intent post = next(screen);
        assertEquals(ActIssueActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("C", post.getStringExtra("activity_type"));
        ListView rows = list(screen);
        // rowCount counts data rows only, so 2 means both activities have loaded.
        await(() -> rowCount(rows) == 2);
        Map<String, String> asked = sent("activitylist").get(0);
        assertEquals("C", asked.get("activityType"));
        assertEquals("1", asked.get("page"));
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("Fair", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("报名中", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        // Positions are offset by the header count, so header count + 1 is the second activity,
        // a2.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Intent open = next(screen);
        assertEquals(ActGroupActivityParticulars.class.getName(), open.getComponent().getClassName());
        assertEquals("a2", open.getStringExtra("activityid"));

        // One's own, from the 我的 page of the home.
        ActHost host = open(ActHost.class, new Intent());
        // OrderTestBase.tab finds the bottom tab by its label; layout_activity on that page starts
        // MyActivityActivity.
        OrderTestBase.tab(host, "我的").performClick();
        click(host, R.id.layout_activity);
        MyActivityActivity mine = open(MyActivityActivity.class, next(host));
        assertEquals("我的活动", header(mine).getCenterTitle().getText().toString());
        await(() -> rowCount(list(mine)) == 1);
        assertEquals("u1", sent("joinactivitylist").get(0).get("username"));
    }

    @Test
    public void editOnesOwnActivityKeepsItsGroupTypeAndPicture() throws Exception {
        // Owner u1 makes this the user's own activity; the 0 and the empty array mean not joined
        // and no joiners.
        reply("activitydetail", detail("u1", 0, "[]"));
        reply("updateactivity", "{\"result\":\"1\",\"data\":{}}");
        // smallpicture arrives on the Intent and must reach the update request unchanged.
        ActGroupActivityParticulars detail = open(ActGroupActivityParticulars.class, new Intent()
                .putExtra("activityid", "a1").putExtra("smallpicture", "http://127.0.0.1:9090/files/s.jpg"));
        await(() -> "编辑活动".equals(header(detail).getRightBtn().getText().toString()));
        header(detail).getRightBtn().performClick();
        Intent toModify = next(detail);
        ActModifyActivity modify = open(ActModifyActivity.class, toModify);
        assertEquals("修改活动", header(modify).getCenterTitle().getText().toString());
        assertEquals("Hall", text(modify, R.id.issueactivity_text_sites));
        ((EditText) modify.findViewById(R.id.issueactivity_deit_title)).setText("Fair 2");
        header(modify).getRightBtn().performClick();
        // Saving posts updateactivity, and the modify screen finishes once the reply arrives.
        await(modify::isFinishing);
        Map<String, String> posted = sent("updateactivity").get(0);
        assertEquals("a1", posted.get("activityid"));
        assertEquals("Fair 2", posted.get("title"));
        // gid and type are not edited on this screen but are still sent, taken over from the
        // loaded detail.
        assertEquals("g1", posted.get("gid"));
        assertEquals("信息产业", posted.get("type"));
        assertEquals("http://127.0.0.1:9090/files/s.jpg", posted.get("smallpicture"));
        // Feeding the modify result back makes the detail finish as well, with sign 4 for its own
        // caller.
        back(detail, toModify, modify);
        assertTrue(detail.isFinishing());
        assertEquals("4", Shadows.shadowOf(detail).getResultIntent().getStringExtra("sign"));
    }

    @Test
    public void joinAndQuitAnotherOnesActivity() throws Exception {
        reply("activitydetail", detail("u2", 0, "[]"));
        // A reply with result 0 fails: a toast appears and the screen stays open. The second
        // reply, with 1, finishes it with sign 3.
        reply("joinactivity", "{\"result\":0}");
        ActGroupActivityParticulars join = open(ActGroupActivityParticulars.class, new Intent().putExtra("activityid", "a1"));
        await(() -> "报名活动".equals(text(join, R.id.tv_applyordelete)));
        click(join, R.id.tv_applyordelete);
        await(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(join.isFinishing());
        reply("joinactivity", "{\"result\":1}");
        click(join, R.id.tv_applyordelete);
        await(join::isFinishing);
        assertEquals("3", Shadows.shadowOf(join).getResultIntent().getStringExtra("sign"));
        // Index 1 is the second request, the one that succeeded.
        assertEquals("a1", sent("joinactivity").get(1).get("activityid"));

        // A joined flag of 1 turns the same button into quit; failure and success mirror the join
        // case, and success returns sign 1.
        reply("activitydetail", detail("u2", 1, "[]"));
        reply("exitactivity", "{\"result\":0}");
        ActGroupActivityParticulars quit = open(ActGroupActivityParticulars.class, new Intent().putExtra("activityid", "a1"));
        await(() -> "退出活动".equals(text(quit, R.id.tv_applyordelete)));
        click(quit, R.id.tv_applyordelete);
        await(() -> "退出失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(quit.isFinishing());
        reply("exitactivity", "{\"result\":1}");
        click(quit, R.id.tv_applyordelete);
        await(quit::isFinishing);
        assertEquals("1", Shadows.shadowOf(quit).getResultIntent().getStringExtra("sign"));
        // The quit request names the user u1, not the owner u2.
        assertEquals("u1", sent("exitactivity").get(1).get("uid"));
    }

    @Test
    public void deleteOnesOwnActivityFromTheList() throws Exception {
        reply("activitylist", rows("a1", "Fair", "a2", "Expo"));
        reply("activitydetail", detail("u1", 0, "[]"));
        reply("deleteactivity", "{\"result\":0}");
        ActActivitylist screen = open(ActActivitylist.class, new Intent().putExtra("activity_type", "C"));
        ListView rows = list(screen);
        await(() -> rowCount(rows) == 2);
        // The detail is opened from the list so that the deletion can be reported back to that
        // list screen.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent toDetail = next(screen);
        ActGroupActivityParticulars detail = open(ActGroupActivityParticulars.class, toDetail);
        await(() -> "删除活动".equals(text(detail, R.id.tv_applyordelete)));
        click(detail, R.id.tv_applyordelete);
        await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        reply("deleteactivity", "{\"result\":1}");
        click(detail, R.id.tv_applyordelete);
        await(detail::isFinishing);
        assertEquals("a1", sent("deleteactivity").get(1).get("activityid"));
        // Handing the detail's result back makes the list show the deletion toast and drop the
        // deleted row, leaving 1 of 2.
        back(screen, toDetail, detail);
        assertEquals("活动删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowCount(rows));
    }

    @Test
    public void seeWhoJoinedAndThePicture() throws Exception {
        // Two joiners give (2人); the interested count of (1人) does not come from this array.
        reply("activitydetail", detail("u2", 0,
                "[{\"uid\":\"u4\",\"name\":\"Dee\",\"avatar\":\"\"},{\"uid\":\"u5\",\"name\":\"Eve\",\"avatar\":\"\"}]"));
        ActGroupActivityParticulars detail = open(ActGroupActivityParticulars.class, new Intent().putExtra("activityid", "a1"));
        await(() -> "(2人)".equals(text(detail, R.id.tv_apply2)));
        assertEquals("(1人)", text(detail, R.id.tv_interested2));
        // With two joiners the second avatar slot shows and the third stays gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_image2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_image3).getVisibility());
        // rl_apply3 opens the list of those who joined, with one row for each of the two joiners.
        click(detail, R.id.rl_apply3);
        ActImageParticulars joined = open(ActImageParticulars.class, next(detail));
        assertEquals("报名的人", header(joined).getCenterTitle().getText().toString());
        assertEquals(2, ((ListView) joined.findViewById(R.id.lv_image_particulars)).getAdapter().getCount());
        // Clicking the main picture sends its single URL in the urls list.
        click(detail, R.id.iv_Image);
        assertEquals("[http://127.0.0.1:9090/files/l.jpg]",
                String.valueOf(next(detail).getStringArrayListExtra("urls")));
    }
}
