/*
 * Checks the home portal and the search flow with Robolectric-built activities. After each tap the
 * test takes the next started intent and builds its target with follow. The home test feeds two
 * banner ads and checks where each entry tile leads, including the four news entries, each of
 * which passes its type constant. The comments test checks the article id that is sent and the
 * single row that is drawn. The search test walks the search menu's pickers, checking each with
 * assertSearch, then runs a product search and checks its history entry and the clearing of that
 * history.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.ChineseBookBean;
import com.lorvemex.djs.ui.huodong.ActActivitylist;
import com.lorvemex.djs.ui.plaza.MerchantsActitivity;
import com.lorvemex.djs.ui.search.AreaActivity;
import com.lorvemex.djs.ui.search.InvestAmountActivity;
import com.lorvemex.djs.ui.search.MerchantTypeActivity;
import com.lorvemex.djs.ui.search.ProductActivity;
import com.lorvemex.djs.ui.search.SearchMenuActivity;
import com.lorvemex.djs.ui.search.SearchResultActivity;
import com.lorvemex.djs.ui.search.TradeActivity;
import com.lorvemex.djs.views.LoopViewPager;
import com.lorvemex.djs.views.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The home portal, news by type, comments and the search screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest extends PortalTestBase {

    @Test
    public void homeIsTheHostsFirstPageWithBannersAndEntries() throws Exception {
        // Two ads, so the banner adapter should hold exactly two pages.
        reply("hpadslist", "{\"result\":\"1\",\"data\":{\"advertise\":[{\"image\":\"\",\"type\":\"list\",\"value\":\"c1\",\"name\":\"茶具\"},"
                + "{\"image\":\"\",\"type\":\"detail\",\"value\":\"g2\",\"name\":\"茶壶\"}]}}");
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        TitleBarView title = (TitleBarView) host.findViewById(R.id.titleBar);
        assertEquals("中铭智云商", title.getCenterTitle().getText().toString());
        // The banner is looked up under the title bar's parent, the layout of the home page
        // itself.
        final LoopViewPager banner = (LoopViewPager) ((View) title.getParent()).findViewById(R.id.viewpager);
        // The adapter is set only once the ads reply has been handled.
        await(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        assertTrue(banner.isShown());
        host.findViewById(R.id.inverst_layout).performClick();
        assertEquals(ActLogin.class.getName(), next(host).getComponent().getClassName());
        host.findViewById(R.id.class_layout).performClick();
        assertEquals(MerchantsActitivity.class.getName(), next(host).getComponent().getClassName());
        host.findViewById(R.id.search_layout).performClick();
        assertEquals(ActActivitylist.class.getName(), next(host).getComponent().getClassName());
        // These two arrays run in parallel: tapping entries[i] must open the news screen with
        // types[i] as its ACTIVITY_TYPE extra.
        int[] entries = {R.id.rzrq_layout, R.id.zlhz_layout, R.id.zllm_layout, R.id.jsjj_layout};
        String[] types = {IndesNewsFragment.TYPE_RZRQ, IndesNewsFragment.TYPE_ZLHZ, IndesNewsFragment.TYPE_ZLLM, IndesNewsFragment.TYPE_JSJJ};
        for (int i = 0; i < entries.length; i++) {
            host.findViewById(entries[i]).performClick();
            // follow takes the started intent each time, so every pass of the loop sees only the
            // intent from its own tap.
            assertEquals(types[i], follow(host, IndustryNewsActivity.class).getIntent().getStringExtra(HomeFragment.ACTIVITY_TYPE));
        }
    }

    @Test
    public void commentsOfAnArticle() throws Exception {
        reply("papercommentlist", "{\"result\":\"1\",\"data\":{\"comment\":[{\"uid\":\"u2\",\"name\":\"Bo\","
                + "\"avatar\":\"\",\"content\":\"好文章\",\"datetime\":\"1700000000000\"}]}}");
        ChineseBookBean article = new ChineseBookBean();
        article.setId("7");
        Intent intent = new Intent(MyApplication.getInstance(), CommentActivity.class).putExtra("group", article);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.chinese_listView);
        // The adapter is null until the first reply is handled, so it is checked before its count.
        await(() -> rows(list) != null && rows(list).getCount() == 1);
        // The first recorded request carries the article's id "7" from the group extra.
        assertEquals("7", backend.requests().get(0).get("id"));
        // The row is built straight from the unwrapped adapter, so the test does not depend on the
        // list having been laid out.
        TextView content = (TextView) rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.itemselect_ti2);
        assertEquals("好文章", content.getText().toString());
    }

    @Test
    public void searchMenuPickersListTheShippedWordsAndProductSearchKeepsHistory() throws Exception {
        reply("plazasearch", PlazaBrowseTest.PLAZA_LIST);
        SearchMenuActivity menu = fromHome(R.id.search_menu_layout, SearchMenuActivity.class);
        // The label names the item the menu circle is on; it starts on the merchant type item.
        assertEquals("招商类型", ((TextView) menu.findViewById(R.id.main_selected_textView)).getText().toString());
        menu.findViewById(R.id.item_merchant_type).performClick();
        MerchantTypeActivity types = follow(menu, MerchantTypeActivity.class);
        // The count of all merchant types is shown as 30.
        assertEquals("30", ((TextView) types.findViewById(R.id.tv_all_count)).getText().toString());
        // assertSearch taps the first word, so "加盟" must be the first entry in this list.
        assertSearch(types, R.id.lv_invest_amount, "type", "加盟");
        assertSearch(pick(menu, R.id.item_trade, TradeActivity.class), R.id.lv_words, "trade", "餐饮");
        // Picking the trade item also moves the label to that item.
        assertEquals("行业", ((TextView) menu.findViewById(R.id.main_selected_textView)).getText().toString());
        assertSearch(pick(menu, R.id.item_area, AreaActivity.class), R.id.lv_words, "city", "深圳");
        assertSearch(pick(menu, R.id.item_invest_amount, InvestAmountActivity.class), R.id.lv_words, "money", "5万以下");

        ProductActivity product = pick(menu, R.id.item_product, ProductActivity.class);
        ((EditText) product.findViewById(R.id.et_content)).setText(" 茶叶 ");
        ((TitleBarView) product.findViewById(R.id.titleBar)).getRightBtn().performClick();
        final PullToRefreshListView found = (PullToRefreshListView) follow(product, SearchResultActivity.class).findViewById(R.id.listView);
        await(() -> rows(found).getCount() == 1);
        assertEquals("product", sent("plazasearch").get(0).get("type"));
        // Both the search and the history entry use the trimmed term.
        assertEquals("茶叶", sent("plazasearch").get(0).get("key"));
        menu.findViewById(R.id.item_product).performClick();
        LinearLayout history = (LinearLayout) follow(menu, ProductActivity.class).findViewById(R.id.layout_history);
        assertEquals("茶叶", ((TextView) history.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
        // The view after the history entry is the clear control; tapping it empties the whole
        // layout.
        history.getChildAt(1).performClick();
        assertEquals(0, history.getChildCount());
    }

    /** Taps a search menu item twice: the first turns the circle to it, the second opens its screen. */
    private static <T extends Activity> T pick(SearchMenuActivity menu, int item, Class<T> screen) {
        menu.findViewById(item).performClick();
        menu.findViewById(item).performClick();
        return follow(menu, screen);
    }

    private static void assertSearch(Activity screen, int list, String type, String key) {
        ((ListView) screen.findViewById(list)).performItemClick(null, 0, 0);
        // Taking the intent removes it from the queue, so the next check on this screen sees only
        // its own tap.
        Intent search = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(type, search.getStringExtra("type"));
        assertEquals(key, search.getStringExtra("key"));
    }
}
