package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.lorvemex.djs.ui.mein.EditSelecActivity;
import com.lorvemex.djs.ui.plaza.PlazaCommentActivity;
import com.lorvemex.djs.ui.plaza.PlazaSendActivity;
import com.lorvemex.djs.ui.search.db.AreaDBHelper;
import com.lorvemex.djs.ui.search.entiy.AreaWord;
import com.lorvemex.djs.ui.search.entiy.Word;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The plaza: browsing, a post's detail with likes and comments, posting, and the notices. */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest extends ScreenTestBase {

    static final String PLAZA = "com.lorvemex.djs.ui.plaza.MerchantsActitivity";
    static final String DETAIL = "com.lorvemex.djs.ui.plaza.PlazaDetailActivity";
    static final String OK = "{\"result\":\"1\"}";
    static final String BOBS_POST = "{\"id\":\"p1\",\"sender\":{\"uid\":\"u2\",\"name\":\"Bob\",\"sex\":\"男\"},"
            + "\"content\":\"Hello plaza\",\"datetime\":1700000000000,\"praisecount\":0,\"commentcount\":0,\"comments\":[]}";
    static final String PLAZA_LIST = "{\"result\":\"1\",\"data\":{\"list\":[" + BOBS_POST + "]}}";

    static Activity openPlaza() throws Exception {
        Activity plaza = Robolectric.buildActivity(ScreenTestBase.<Activity>heldBack(PLAZA)).setup().get();
        idle();
        pull(plaza.findViewById(R.id.listView));
        await(() -> shows(plaza.getWindow().getDecorView(), "Hello plaza"));
        return plaza;
    }

    @Test
    public void browseThePlazaByTabAndByCityAndTrade() throws Exception {
        reply("plazalist", PLAZA_LIST);
        reply("plazasearch", PLAZA_LIST.replace("Hello plaza", "Hotpot in Shenzhen"));
        Activity plaza = openPlaza();
        assertEquals("new", sent("plazalist").get(0).get("type"));
        ViewPager pages = (ViewPager) plaza.findViewById(R.id.pager);
        pages.setCurrentItem(1);
        idle();
        pull(pages.getChildAt(1).findViewById(R.id.listView));
        await(() -> "hot".equals(sent("plazalist").get(sent("plazalist").size() - 1).get("type")));

        Bundle search = new Bundle();
        search.putString("type", "city");
        search.putString("key", "广东 深圳");
        FragmentActivity result = host("com.lorvemex.djs.ui.search.MerchantsListResultFragment", search);
        pull(result.findViewById(R.id.listView));
        await(() -> shows(result.getWindow().getDecorView(), "Hotpot in Shenzhen"));
        assertEquals("广东 深圳", sent("plazasearch").get(0).get("key"));
        assertEquals("city", sent("plazasearch").get(0).get("type"));
    }

    @Test
    public void openOnesPostLikeCommentOnItAndDeleteIt() throws Exception {
        String mine = BOBS_POST.replace("\"u2\",\"name\":\"Bob\"", "\"u1\",\"name\":\"Ann\"").replace("Hello plaza", "My post");
        reply("plazalist", PLAZA_LIST.replace(BOBS_POST, BOBS_POST + "," + mine));
        reply("plazadetail", "{\"result\":\"1\",\"data\":" + mine + "}");
        reply("plazacommentlist", "{\"result\":\"1\",\"data\":{\"comment\":[{\"uid\":\"u2\",\"name\":\"Bob\","
                + "\"content\":\"Nice\",\"datetime\":1700000000000}]}}");
        reply("plazapraise", OK);
        reply("plazacomment", OK);
        reply("plazadelete", OK);
        Activity plaza = openPlaza();
        View row = row(plaza.getWindow().getDecorView(), "My post");
        assertEquals(View.VISIBLE, row.findViewById(R.id.myDeleteImg).getVisibility());
        row.findViewById(R.id.contentview).performClick();
        Intent open = next(plaza);
        Activity detail = Robolectric.buildActivity(ScreenTestBase.<Activity>heldBack(DETAIL), open).setup().get();
        idle();
        pull(detail.findViewById(R.id.listView));
        await(() -> shows(detail.getWindow().getDecorView(), "Nice"));

        detail.findViewById(R.id.praiseImg).performClick();
        await(() -> shows(detail.findViewById(R.id.praiseNum), "1"));
        assertEquals("1", sent("plazapraise").get(0).get("praise"));

        detail.findViewById(R.id.commentImg).performClick();
        PlazaCommentActivity comment = Robolectric.buildActivity(PlazaCommentActivity.class, next(detail)).setup().get();
        ((EditText) comment.findViewById(R.id.site_edit_site)).setText("Great");
        comment.findViewById(R.id.btn_right).performClick();
        await(comment::isFinishing);
        assertEquals(102, Shadows.shadowOf(comment).getResultCode());
        assertEquals("Great", sent("plazacomment").get(0).get("content"));
        assertEquals("p1", sent("plazacomment").get(0).get("pid"));

        detail.findViewById(R.id.myDeleteImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(detail::isFinishing);
        assertEquals("p1", sent("plazadelete").get(0).get("pid"));
        // Back on the plaza the deleted post leaves the list.
        Shadows.shadowOf(plaza).receiveResult(open, Shadows.shadowOf(detail).getResultCode(), Shadows.shadowOf(detail).getResultIntent());
        await(() -> !shows(plaza.getWindow().getDecorView(), "My post"));
        assertTrue(shows(plaza.getWindow().getDecorView(), "Hello plaza"));
    }

    @Test
    public void postTextAndAPictureToThePlaza() throws Exception {
        reply("plazalist", PLAZA_LIST);
        reply("plazasend", OK);
        Activity plaza = openPlaza();
        plaza.findViewById(R.id.btn_right).performClick();
        Intent write = next(plaza);
        PlazaSendActivity send = Robolectric.buildActivity(PlazaSendActivity.class, write).setup().get();
        ((EditText) send.findViewById(R.id.contentET)).setText("Sunny day");
        send.findViewById(R.id.addPicImg).performClick();
        ShadowActivity.IntentForResult browse = Shadows.shadowOf(send).getNextStartedActivityForResult();
        assertEquals(BrowsePictureActivity.class.getName(), browse.intent.getComponent().getClassName());
        // The picture screen hands back every local picture, the chosen ones checked.
        File sun = tmp.newFile("sun.jpg");
        Files.write(sun.toPath(), new byte[] {1, 2, 3});
        Map<String, Object> chosen = new HashMap<String, Object>();
        chosen.put("path", sun.getPath());
        chosen.put("checked", true);
        Map<String, Object> other = new HashMap<String, Object>();
        other.put("path", "/sdcard/other.jpg");
        other.put("checked", false);
        Intent pictures = new Intent().putParcelableArrayListExtra("pictures", (ArrayList) new ArrayList<Object>(Arrays.asList(chosen, other)));
        Shadows.shadowOf(send).receiveResult(browse.intent, 22, pictures);
        send.findViewById(R.id.btn_right).performClick();
        await(send::isFinishing);
        assertEquals(101, Shadows.shadowOf(send).getResultCode());
        Map<String, String> post = sent("plazasend").get(0);
        assertEquals("Sunny day", post.get("content"));
        JSONArray pictrue = new JSONArray(post.get("pictrue"));
        assertEquals(1, pictrue.length());
        assertTrue(pictrue.getJSONObject(0).getString("large").startsWith("http://127.0.0.1:9090/files/"));
        // The plaza reloads its newest posts.
        int loads = sent("plazalist").size();
        Shadows.shadowOf(plaza).receiveResult(write, 101, null);
        await(() -> sent("plazalist").size() == loads + 1);
    }

    @Test
    public void readPlazaNoticesOpenOneAndClearThem() throws Exception {
        reply("plazalist", PLAZA_LIST);
        reply("getattention", "{\"result\":\"1\",\"data\":{\"list\":[{\"uid\":\"u2\",\"content\":\"Nice\",\"plazaId\":\"p1\","
                + "\"plazaContent\":\"Hello plaza\",\"type\":0,\"dateTime\":1700000000000,\"fUser\":{\"uid\":\"u2\",\"name\":\"Bob\"}}]}}");
        reply("delattention", OK);
        login.put("plaza_notify_isread", false);
        login.put("plaza_notify_number", 2);
        Activity plaza = openPlaza();
        assertTrue(shows(plaza.getWindow().getDecorView(), "2条新动态"));
        plaza.findViewById(R.id.msgLayout).performClick();
        Activity notices = Robolectric.buildActivity(ScreenTestBase.<Activity>heldBack(
                "com.lorvemex.djs.ui.plaza.PlazaNotifyMsgActivity"), next(plaza)).setup().get();
        idle();
        pull(notices.findViewById(R.id.listView));
        await(() -> shows(notices.getWindow().getDecorView(), "Nice"));
        assertTrue(shows(notices.getWindow().getDecorView(), "Bob"));
        // Read: the plaza's notice bar goes.
        idle();
        assertTrue(login.getBoolean("plaza_notify_isread", false));
        assertFalse(shows(plaza.getWindow().getDecorView(), "2条新动态"));

        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.listView)).getRefreshableView();
        list.performItemClick(null, 1, 1);
        Intent detail = next(notices);
        assertEquals(DETAIL, detail.getComponent().getClassName());
        assertEquals("p1", ((PlazaBean) detail.getSerializableExtra("data")).getId());

        notices.findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_clear).performClick();
        await(notices::isFinishing);
        assertEquals("u1", sent("delattention").get(0).get("uid"));
    }

    @Test
    public void emptyOrRefusedCommentKeepsTheScreen() throws Exception {
        PlazaBean post = new PlazaBean();
        post.setId("p1");
        PlazaCommentActivity comment = Robolectric.buildActivity(PlazaCommentActivity.class,
                new Intent().putExtra("data", post)).setup().get();
        comment.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.site_edit_site)).setText("Great");
        comment.findViewById(R.id.btn_right).performClick();
        await(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
    }

    @Test
    public void emptyOrRefusedPostIsNotSent() throws Exception {
        reply("plazasend", "{\"result\":\"0\",\"error\":{\"code\":\"1\",\"msg\":\"no\"}}");
        PlazaSendActivity send = Robolectric.buildActivity(PlazaSendActivity.class).setup().get();
        send.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("plazasend").isEmpty());
        ((EditText) send.findViewById(R.id.contentET)).setText("Sunny day");
        send.findViewById(R.id.btn_right).performClick();
        await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
    }

    @Test
    public void cityPickerShowsAnAreasPlacesAndSavesTheChoice() throws Exception {
        reply("setvcard", "{\"result\":\"1\",\"data\":{}}");
        new AreaDBHelper(com.lorvemex.djs.MyApplication.getInstance()).insertData(Arrays.asList(
                new AreaWord("2", "北京", Arrays.asList(new Word("朝阳", "1", "北京"), new Word("海淀", "1", "北京"))),
                new AreaWord("1", "广东", Arrays.asList(new Word("深圳", "1", "广东")))), "city");
        EditSelecActivity picker = Robolectric.buildActivity(EditSelecActivity.class,
                new Intent().putExtra("select_sign", 292)).setup().get();
        ListView areas = (ListView) picker.findViewById(R.id.listView1);
        ListView places = (ListView) picker.findViewById(R.id.listView2);
        assertEquals(2, places.getAdapter().getCount());
        areas.performItemClick(null, 1, 1);
        idle();
        assertEquals(1, places.getAdapter().getCount());
        places.performItemClick(null, 0, 0);
        await(picker::isFinishing);
        assertEquals("{city:\"广东 深圳\"}", sent("setvcard").get(0).get("data"));
        assertEquals(153, Shadows.shadowOf(picker).getResultCode());
        assertEquals("广东 深圳", Shadows.shadowOf(picker).getResultIntent().getStringExtra("select_key"));
    }
}
