/*
 * Exercises the plaza screens against canned backend replies. Each test registers JSON answers
 * with reply, drives the activities through Robolectric, and checks both what is shown and the
 * parameters that sent recorded for each call. openPlaza is the shared entry point: it builds
 * MerchantsActitivity and waits until the post from PLAZA_LIST is drawn, so every test that uses
 * it must register a plazalist reply first. Each later screen is built from the intent the
 * previous one started, taken with next, and results are fed back with receiveResult, as if that
 * screen had returned.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.plaza.PlazaBean;
import com.lorvemex.djs.ui.plaza.MerchantsActitivity;
import com.lorvemex.djs.ui.plaza.PlazaCommentActivity;
import com.lorvemex.djs.ui.plaza.PlazaDetailActivity;
import com.lorvemex.djs.ui.plaza.PlazaNotifyMsgActivity;
import com.lorvemex.djs.ui.plaza.PlazaSendActivity;
import com.lorvemex.djs.ui.search.MerchantsListResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plaza's lists, a post's detail with likes, comments and deleting, and the plaza notices.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaBrowseTest extends PlazaTestBase {

    /**
     * Minimal success body; a result of "1" marks success in every reply these tests register.
     */
    static final String OK = "{\"result\":\"1\"}";
    /**
     * A single post by u2 with no praise and no comments. Other tests derive their variants from
     * it by plain string replacement, so the substrings "Hello plaza" and the u2 sender fragment
     * must stay exactly as written.
     */
    static final String BOBS_POST = "{\"id\":\"p1\",\"sender\":{\"uid\":\"u2\",\"name\":\"Bob\",\"sex\":\"男\"},"
            + "\"content\":\"Hello plaza\",\"datetime\":1700000000000,\"praisecount\":0,\"commentcount\":0,\"comments\":[]}";
    /**
     * A list body that wraps BOBS_POST. PortalScreensTest also reuses it as its search reply.
     */
    static final String PLAZA_LIST = "{\"result\":\"1\",\"data\":{\"list\":[" + BOBS_POST + "]}}";

    /**
     * Returns only after the first list load has been drawn, so callers can inspect rows and
     * sent("plazalist") straight away.
     */
    static Activity openPlaza() throws Exception {
        Activity plaza = Robolectric.buildActivity(MerchantsActitivity.class).setup().get();
        await(() -> shows(plaza, "Hello plaza"));
        return plaza;
    }

    @Test
    public void browseThePlazaByTabAndByCityAndTradeAndPostToIt() throws Exception {
        reply("plazalist", PLAZA_LIST);
        // The search reply differs from the list only in its text, so the fragment below is seen
        // to show search results rather than the plaza list.
        reply("plazasearch", PLAZA_LIST.replace("Hello plaza", "Hotpot in Shenzhen"));
        Activity plaza = openPlaza();
        // The first load, made on opening, asks for the "new" posts.
        assertEquals("new", sent("plazalist").get(0).get("type"));
        // The next tab loads only once it is shown.
        assertEquals(1, sent("plazalist").size());
        ((ViewPager) plaza.findViewById(R.id.pager)).setCurrentItem(1);
        // Showing page 1 of the pager triggers the second load, which asks for "hot".
        await(() -> sent("plazalist").size() == 2);
        assertEquals("hot", sent("plazalist").get(1).get("type"));

        // Posting from the plaza reloads its newest posts.
        plaza.findViewById(R.id.btn_right).performClick();
        // The post screen is only started here, not run; its outcome is faked just below.
        Intent write = next(plaza);
        assertEquals(PlazaSendActivity.class.getName(), write.getComponent().getClassName());
        // Result code 101 is the code PlazaSendActivity sets after a successful post (see
        // PlazaTest), and receiving it makes the plaza issue a third "new" load.
        Shadows.shadowOf(plaza).receiveResult(write, 101, null);
        await(() -> sent("plazalist").size() == 3);
        assertEquals("new", sent("plazalist").get(2).get("type"));

        Bundle search = new Bundle();
        search.putString(MerchantsListResultFragment.TYPE, "city");
        // The key is the area and the place joined by a space, the same form the city picker
        // saves.
        search.putString(MerchantsListResultFragment.KEY, "广东 深圳");
        MerchantsListResultFragment results = new MerchantsListResultFragment();
        results.setArguments(search);
        // The fragment needs a host activity; host commits it and runs the main looper, so the
        // search starts before this line returns.
        FragmentActivity found = host(results);
        await(() -> shows(found, "Hotpot in Shenzhen"));
        assertEquals("city", sent("plazasearch").get(0).get("type"));
        assertEquals("广东 深圳", sent("plazasearch").get(0).get("key"));
    }

    @Test
    public void openOnesPostLikeCommentOnItAndDeleteIt() throws Exception {
        // Turns the post into one sent by u1, the signed-in user, with its own text. It keeps id
        // p1 because it is derived from BOBS_POST.
        String mine = BOBS_POST.replace("\"u2\",\"name\":\"Bob\"", "\"u1\",\"name\":\"Ann\"").replace("Hello plaza", "My post");
        reply("plazalist", PLAZA_LIST.replace(BOBS_POST, BOBS_POST + "," + mine));
        reply("plazadetail", "{\"result\":\"1\",\"data\":" + mine + "}");
        reply("plazacommentlist", "{\"result\":\"1\",\"data\":{\"comment\":[{\"uid\":\"u2\",\"name\":\"Bob\","
                + "\"content\":\"Nice\",\"datetime\":1700000000000}]}}");
        reply("plazapraise", OK);
        reply("plazacomment", OK);
        reply("plazadelete", OK);
        Activity plaza = openPlaza();
        // Rows are drawn after the reply is handled, so the test waits for this row before looking
        // it up.
        await(() -> row(plaza, "My post") != null);
        View row = row(plaza, "My post");
        // The delete icon is shown on the signed-in user's own row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.myDeleteImg).getVisibility());
        row.findViewById(R.id.contentview).performClick();
        Intent open = next(plaza);
        // The detail screen is built from the intent that the row tap started, so it receives the
        // same post extra.
        PlazaDetailActivity detail = Robolectric.buildActivity(PlazaDetailActivity.class, open).setup().get();
        await(() -> shows(detail, "Nice"));

        detail.findViewById(R.id.praiseImg).performClick();
        // The praise count goes from 0 to 1 once the plazapraise reply arrives.
        await(() -> shows(detail.findViewById(R.id.praiseNum), "1"));
        assertEquals("1", sent("plazapraise").get(0).get("praise"));

        detail.findViewById(R.id.commentImg).performClick();
        // The comment screen is built from the intent started by the detail screen's comment icon.
        PlazaCommentActivity comment = Robolectric.buildActivity(PlazaCommentActivity.class, next(detail)).setup().get();
        ((EditText) comment.findViewById(R.id.site_edit_site)).setText("Great");
        comment.findViewById(R.id.btn_right).performClick();
        await(comment::isFinishing);
        // Result code 102 is the code the comment screen sets when it finishes after a successful
        // comment.
        assertEquals(102, Shadows.shadowOf(comment).getResultCode());
        assertEquals("Great", sent("plazacomment").get(0).get("content"));
        assertEquals("p1", sent("plazacomment").get(0).get("pid"));

        detail.findViewById(R.id.myDeleteImg).performClick();
        // Deleting asks for confirmation in a dialog; only its confirm button sends plazadelete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(detail::isFinishing);
        assertEquals("p1", sent("plazadelete").get(0).get("pid"));
        // Back on the plaza the deleted post leaves the list.
        Shadows.shadowOf(plaza).receiveResult(open, Shadows.shadowOf(detail).getResultCode(), Shadows.shadowOf(detail).getResultIntent());
        await(() -> !shows(plaza, "My post"));
        // Only the deleted row leaves the list; the other post remains.
        assertTrue(shows(plaza, "Hello plaza"));
    }

    @Test
    public void readPlazaNoticesOpenOneAndClearThem() throws Exception {
        reply("plazalist", PLAZA_LIST);
        reply("getattention", "{\"result\":\"1\",\"data\":{\"list\":[{\"uid\":\"u2\",\"content\":\"Nice\",\"plazaId\":\"p1\","
                + "\"plazaContent\":\"Hello plaza\",\"type\":0,\"dateTime\":1700000000000,\"fUser\":{\"uid\":\"u2\",\"name\":\"Bob\"}}]}}");
        reply("delattention", OK);
        // A notice count of 2 that is marked unread is what makes the plaza show its "2条新动态" bar
        // on opening.
        login.put("plaza_notify_isread", false);
        login.put("plaza_notify_number", 2);
        Activity plaza = openPlaza();
        // The bar text is built from plaza_notify_number.
        assertTrue(shows(plaza, "2条新动态"));
        plaza.findViewById(R.id.msgLayout).performClick();
        PlazaNotifyMsgActivity notices = Robolectric.buildActivity(PlazaNotifyMsgActivity.class, next(plaza)).setup().get();
        await(() -> shows(notices, "Nice"));
        assertTrue(shows(notices, "Bob"));
        // Read: the plaza's notice bar goes.
        await(() -> !shows(plaza, "2条新动态"));
        // Opening the notice screen stores the read flag, and this is what hides the plaza's bar.
        assertTrue(login.getBoolean("plaza_notify_isread", false));

        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.listView)).getRefreshableView();
        // Position 1 is the first notice, because the refreshable view puts the pull-to-refresh
        // header at position 0.
        list.performItemClick(null, 1, 1);
        Intent detail = next(notices);
        assertEquals(PlazaDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The notice's plazaId becomes the id of the PlazaBean passed to the detail screen.
        assertEquals("p1", ((PlazaBean) detail.getSerializableExtra("data")).getId());

        notices.findViewById(R.id.btn_right).performClick();
        // The title button opens a choice dialog; its clear option sends delattention for the
        // signed-in user and then closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_clear).performClick();
        await(notices::isFinishing);
        assertEquals("u1", sent("delattention").get(0).get("uid"));
    }
}
