/*
 * Tests the portal screens reached from the home page: news lists by type, the teacher list, the
 * two-level course area picker, and company cards with search, detail page and sharing. Each test
 * sets its backend replies with reply before it opens a screen, and reads the requests back with
 * sent. Paging is tested by deleting an action's reply file, so that the next page fails, and then
 * checking that the page number stays put and the same page is asked for again.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.WarBean;
import com.lorvemex.djs.views.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import wst.webview.CardDetailAcitvity;

/** News by type, courses by area, company cards with their search, detail and sharing. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest extends PortalTestBase {

    /** The news of the type that this home page entry opens. */
    private static IndustryNewsActivity news(int entry) {
        // Opens the home entry with this view id and returns the IndustryNewsActivity it starts.
        return fromHome(entry, IndustryNewsActivity.class);
    }

    @Test
    public void newsOfATypeListAndOpenAnArticle() throws Exception {
        reply("paperlist", "{\"result\":\"1\",\"data\":{\"list\":[{\"id\":\"7\",\"title\":\"并购案例\","
                + "\"secondtitle\":\"两家公司合并\",\"picture\":\"\",\"scan\":\"12\"}]}}");
        final IndustryNewsActivity host = news(R.id.rzrq_layout);
        assertEquals("融资融券", ((TitleBarView) host.findViewById(R.id.industry_new)).getCenterTitle().getText().toString());
        // rows can be null until the list gets its adapter, so null is checked before the count.
        await(() -> rows(host, R.id.xListView) != null && rows(host, R.id.xListView).getCount() == 1);
        // The first request asks for page "1" of the fragment's TYPE_RZRQ type.
        assertEquals(IndesNewsFragment.TYPE_RZRQ, sent("paperlist").get(0).get("type"));
        assertEquals("1", sent("paperlist").get(0).get("page"));

        ListView list = ((PullToRefreshListView) host.findViewById(R.id.xListView)).getRefreshableView();
        // Clicking the row opens MainActivity with a WarBean carrying the article id "7".
        rows(host, R.id.xListView).getView(0, null, list).performClick();
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", ((WarBean) open.getSerializableExtra("group")).getId());

        MainActivity article = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("并购案例", ((TitleBarView) article.findViewById(R.id.titleBar)).getCenterTitle().getText().toString());
        assertEquals("两家公司合并", ((TextView) article.findViewById(R.id.news_text)).getText().toString());
    }

    @Test
    public void trainingListsTeachersWithoutAType() throws Exception {
        reply("teacherlist", "{\"result\":\"1\",\"data\":{\"list\":[{\"id\":\"3\",\"name\":\"王老师\","
                + "\"company\":\"示例公司\",\"goodat\":\"管理\",\"position\":\"顾问\"}]}}");
        final IndustryNewsActivity host = news(R.id.jsjj_layout);
        await(() -> rows(host, R.id.xListView) != null && rows(host, R.id.xListView).getCount() == 1);
        // The teacher request carries no type key, and no paperlist request is sent at all.
        assertFalse(sent("teacherlist").get(0).containsKey("type"));
        assertTrue(sent("paperlist").isEmpty());

        // A next page that does not load is asked for again.
        IndesNewsFragment teachers = host.list.get(0);
        // The pull listener is a private field, read by reflection.
        PullToRefreshBase.OnRefreshListener2<ListView> more = ReflectionHelpers.getField(teachers, "refreshListener");
        // Removing the teacherlist reply file makes the next page request fail.
        new File(data, "teacherlist.json").delete();
        more.onPullUpToRefresh(null);
        // After the failed page 2 request, num stays at 1, so the next pull asks for page "2"
        // again, not page 3.
        await(() -> sent("teacherlist").size() == 2 && teachers.num == 1);
        more.onPullUpToRefresh(null);
        await(() -> sent("teacherlist").size() == 3);
        assertEquals("2", sent("teacherlist").get(2).get("page"));
    }

    @Test
    public void coursesAreaPicksACityOfTheChosenProvince() throws Exception {
        // Two provinces: 广东 with two cities and 湖北 with one.
        reply("courseoptions", "{\"result\":\"1\",\"data\":{\"sum\":\"3\",\"city\":["
                + "{\"count\":\"2\",\"name\":\"广东\",\"city\":[{\"count\":\"1\",\"name\":\"深圳\"},{\"count\":\"1\",\"name\":\"广州\"}]},"
                + "{\"count\":\"1\",\"name\":\"湖北\",\"city\":[{\"count\":\"1\",\"name\":\"武汉\"}]}]}}");
        final CourseAreaActivity activity = Robolectric.buildActivity(CourseAreaActivity.class).setup().get();
        final ListView provinces = (ListView) activity.findViewById(R.id.lv_menu_one);
        await(() -> provinces.getAdapter() != null);
        ListView cities = (ListView) activity.findViewById(R.id.lv_menu_two);
        // Before any click, the city list shows the first province's two cities.
        assertEquals(2, cities.getAdapter().getCount());

        // Position 1 is 湖北, whose only city is 武汉. Picking that city finishes the activity with
        // result code 1 and the city in "selectedCity".
        provinces.performItemClick(null, 1, 1);
        assertEquals(1, cities.getAdapter().getCount());
        cities.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(1, Shadows.shadowOf(activity).getResultCode());
        assertEquals("武汉", Shadows.shadowOf(activity).getResultIntent().getStringExtra("selectedCity"));
    }

    @Test
    public void companyCardsSearchOpenAndShare() throws Exception {
        String card = "{\"result\":\"1\",\"data\":{\"list\":[{\"name\":\"中铭科技\",\"desc\":\"软件\",\"logo\":\"\","
                + "\"tel\":\"02000000000\",\"type\":\"科技\",\"address\":\"广州\",\"url\":\"http://127.0.0.1:9090/files/c.html\"},"
                + "{\"name\":\"华南茶业\",\"desc\":\"茶\",\"logo\":\"\",\"tel\":\"\",\"type\":\"\",\"address\":\"\",\"url\":\"\"}]}}";
        reply("companylist", card);
        reply("companysearch", card);
        final CompanyCardActivity cards = fromHome(R.id.card_layout, CompanyCardActivity.class);
        // The wait ends once more than one row is shown, and the assertion then pins the count at
        // exactly two from a single page "1" request.
        await(() -> rows(cards, R.id.card_listView) != null && rows(cards, R.id.card_listView).getCount() > 1);
        assertEquals(2, rows(cards, R.id.card_listView).getCount());
        assertEquals(1, sent("companylist").size());
        assertEquals("1", sent("companylist").get(0).get("page"));
        cards.findViewById(R.id.seach).performClick();
        final SeachCardActivity search = follow(cards, SeachCardActivity.class);
        // Searching with an empty field only shows the 输入为空 toast.
        search.findViewById(R.id.seach_cancle).performClick();
        assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.filter_edit)).setText("中铭");
        search.findViewById(R.id.seach_cancle).performClick();
        // Waits until a search with key 中铭 has been sent and its results are showing.
        await(() -> {
            for (Map<String, String> r : sent("companysearch")) {
                if ("中铭".equals(r.get("key"))) {
                    return rows(search, R.id.seach_card_listView) != null && rows(search, R.id.seach_card_listView).getCount() > 0;
                }
            }
            return false;
        });

        // A next page that does not load is asked for again.
        PullToRefreshBase.OnRefreshListener2<ListView> more = ReflectionHelpers.getField(search, "refreshListener");
        new File(data, "companysearch.json").delete();
        int asked = sent("companysearch").size();
        more.onPullUpToRefresh(null);
        // As with the teachers, the failed page leaves page at 1.
        await(() -> sent("companysearch").size() > asked && search.page == 1);

        ListView list = ((PullToRefreshListView) search.findViewById(R.id.seach_card_listView)).getRefreshableView();
        rows(search, R.id.seach_card_listView).getView(0, null, list).performClick();
        Intent open = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(CardDetailAcitvity.class.getName(), open.getComponent().getClassName());
        // The card's url is passed in the "id" extra, and the detail WebView loads it.
        assertEquals("http://127.0.0.1:9090/files/c.html", open.getStringExtra("id"));

        CardDetailAcitvity detail = Robolectric.buildActivity(CardDetailAcitvity.class, open).setup().get();
        assertEquals("http://127.0.0.1:9090/files/c.html",
                Shadows.shadowOf((android.webkit.WebView) detail.findViewById(R.id.book_webview)).getLastLoadedUrl());
        ((TitleBarView) detail.findViewById(R.id.book_detail)).getRightBtn().performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        share.findViewById(R.id.wechat_share).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sharing to WeChat posts a notification whose text is the wechat_client_inavailable
        // string.
        Notification notice = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals(detail.getString(R.string.wechat_client_inavailable),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
