/*
 * Covers writing to the plaza, the failure paths of posting and commenting, and a city picker that
 * saves a profile field. A post goes through PlazaSendActivity, with a picture whose
 * BrowsePictureActivity result is faked by receiveResult. The test then checks the parameters sent
 * for plazasend, including a picture URL on the local address. The failure tests check the
 * validation toast shown before any request and that a refused reply leaves the screen open. The
 * picker test seeds AreaDBHelper with two areas and follows a tap through to the setvcard request
 * and the activity's result.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvemex.djs.MyApplication;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Posting to the plaza, a comment's and a post's error paths, and the city picker. The plaza's
 * lists, a post's detail and the notices are in PlazaBrowseTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest extends PlazaTestBase {

    @Test
    public void postTextAndAPictureToThePlaza() throws Exception {
        // Any post succeeds in this test.
        reply("plazasend", "{\"result\":\"1\"}");
        PlazaSendActivity send = Robolectric.buildActivity(PlazaSendActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.contentET)).setText("Sunny day");
        send.findViewById(R.id.addPicImg).performClick();
        // The picture button starts BrowsePictureActivity for a result; that intent is reused
        // below as the request the fake result answers.
        ShadowActivity.IntentForResult browse = Shadows.shadowOf(send).getNextStartedActivityForResult();
        assertEquals(BrowsePictureActivity.class.getName(), browse.intent.getComponent().getClassName());
        // The picture screen hands back every local picture, the chosen ones checked.
        File sun = tmp.newFile("sun.jpg");
        // A real file with content, since the checked entry is the picture that gets sent.
        Files.write(sun.toPath(), new byte[] {1, 2, 3});
        Map<String, Object> chosen = new HashMap<String, Object>();
        chosen.put("path", sun.getPath());
        // Only entries with checked set to true count as chosen. The unchecked one points at a
        // path that need not exist.
        chosen.put("checked", true);
        Map<String, Object> other = new HashMap<String, Object>();
        other.put("path", "/sdcard/other.jpg");
        other.put("checked", false);
        // The raw cast is needed because putParcelableArrayListExtra is typed for Parcelable,
        // while this list holds maps.
        Intent pictures = new Intent().putParcelableArrayListExtra("pictures", (ArrayList) new ArrayList<Object>(Arrays.asList(chosen, other)));
        Shadows.shadowOf(send).receiveResult(browse.intent, 22, pictures);
        send.findViewById(R.id.btn_right).performClick();
        await(send::isFinishing);
        assertEquals(101, Shadows.shadowOf(send).getResultCode());
        Map<String, String> post = sent("plazasend").get(0);
        assertEquals("Sunny day", post.get("content"));
        assertEquals("u1", post.get("uid"));
        // The pictures travel as a JSON array under the parameter name "pictrue", spelled as the
        // screen sends it.
        JSONArray pictrue = new JSONArray(post.get("pictrue"));
        // One entry: the unchecked picture is left out.
        assertEquals(1, pictrue.length());
        // The picture is sent as a URL on the local address, not as its file path.
        assertTrue(pictrue.getJSONObject(0).getString("large").startsWith("http://127.0.0.1:9090/files/"));
    }

    @Test
    public void emptyOrRefusedPostIsNotSent() throws Exception {
        // A refusal: result "0" together with an error object.
        reply("plazasend", "{\"result\":\"0\",\"error\":{\"code\":\"1\",\"msg\":\"no\"}}");
        PlazaSendActivity send = Robolectric.buildActivity(PlazaSendActivity.class).setup().get();
        send.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Empty content is rejected on the screen, before any request is made.
        assertTrue(sent("plazasend").isEmpty());
        ((EditText) send.findViewById(R.id.contentET)).setText("Sunny day");
        send.findViewById(R.id.btn_right).performClick();
        // With text entered the request is sent; the refusal only produces the failure toast,
        // which arrives after the reply.
        await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
    }

    @Test
    public void emptyOrRefusedCommentKeepsTheScreen() throws Exception {
        PlazaBean post = new PlazaBean();
        post.setId("p1");
        PlazaCommentActivity comment = Robolectric.buildActivity(PlazaCommentActivity.class,
                new Intent().putExtra("data", post)).setup().get();
        comment.findViewById(R.id.btn_right).performClick();
        // An empty comment is rejected with a toast and nothing is sent.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.site_edit_site)).setText("Great");
        comment.findViewById(R.id.btn_right).performClick();
        await(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the screen stays open, so the text can be sent again.
        assertFalse(comment.isFinishing());
    }

    @Test
    public void cityPickerShowsAnAreasPlacesAndSavesTheChoice() throws Exception {
        reply("setvcard", "{\"result\":\"1\",\"data\":{}}");
        // Seeds two areas in the "city" table: one with two places and one with a single place.
        new AreaDBHelper(MyApplication.getInstance()).insertData(Arrays.asList(
                new AreaWord("2", "北京", Arrays.asList(new Word("朝阳", "1", "北京"), new Word("海淀", "1", "北京"))),
                new AreaWord("1", "广东", Arrays.asList(new Word("深圳", "1", "广东")))), "city");
        EditSelecActivity picker = Robolectric.buildActivity(EditSelecActivity.class,
                new Intent().putExtra("select_sign", 292)).setup().get();
        ListView areas = (ListView) picker.findViewById(R.id.listView1);
        ListView places = (ListView) picker.findViewById(R.id.listView2);
        // Before any tap, the places list shows the first listed area, the one with two places.
        assertEquals(2, places.getAdapter().getCount());
        // Tapping the second area switches the places list to its single place.
        areas.performItemClick(null, 1, 1);
        assertEquals(1, places.getAdapter().getCount());
        places.performItemClick(null, 0, 0);
        await(picker::isFinishing);
        // The choice is saved as a one-field profile update, with the area and the place joined by
        // a space.
        assertEquals("{city:\"广东 深圳\"}", sent("setvcard").get(0).get("data"));
        assertEquals(153, Shadows.shadowOf(picker).getResultCode());
        // The same joined text comes back to the caller as select_key, with result code 153.
        assertEquals("广东 深圳", Shadows.shadowOf(picker).getResultIntent().getStringExtra("select_key"));
    }
}
