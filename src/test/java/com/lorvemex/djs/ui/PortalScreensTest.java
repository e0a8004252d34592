package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.lorvemex.djs.ui.search.db.AreaDBHelper;
import com.lorvemex.djs.ui.search.db.SearchDBHelper;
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

    private static String next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeIsTheHostsFirstPageWithBannersAndEntries() {
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中铭智云商", ((TitleBarView) host.findViewById(R.id.titleBar)).getCenterTitle().getText().toString());
        assertTrue(host.findViewById(R.id.viewpager).isShown());
        host.findViewById(R.id.inverst_layout).performClick();
        assertEquals(ActLogin.class.getName(), next(host));
        host.findViewById(R.id.class_layout).performClick();
        assertEquals(MerchantsActitivity.class.getName(), next(host));
        host.findViewById(R.id.search_layout).performClick();
        assertEquals(ActActivitylist.class.getName(), next(host));
    }

    @Test
    public void industryNewsShowsTheListOfItsType() throws Exception {
        reply("paperlist", "{\"result\":\"1\",\"data\":{\"list\":[{\"id\":\"7\",\"title\":\"合作\"}]}}");
        Intent intent = new Intent(MyApplication.getInstance(), IndustryNewsActivity.class)
                .putExtra("activity_type", "zlhz");
        IndustryNewsActivity news = Robolectric.buildActivity(IndustryNewsActivity.class, intent).setup().get();
        assertEquals("战略合作", ((TitleBarView) news.findViewById(R.id.industry_new)).getCenterTitle().getText().toString());
        final PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.xListView);
        pull(list);
        await(() -> rows(list).getCount() == 1);
        assertEquals("zlhz", backend.requests().get(0).get("type"));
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
        pull(list);
        await(() -> rows(list) != null && rows(list).getCount() == 1);
        assertEquals("7", backend.requests().get(0).get("id"));
        TextView content = (TextView) rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.itemselect_ti2);
        assertEquals("好文章", content.getText().toString());
    }

    @Test
    public void searchByMerchantTypeTradeAreaAmountAndProductWithHistory() {
        SearchMenuActivity menu = Robolectric.buildActivity(SearchMenuActivity.class).setup().get();
        assertEquals("招商类型", ((TextView) menu.findViewById(R.id.main_selected_textView)).getText().toString());
        menu.findViewById(R.id.item_merchant_type).performClick();
        assertEquals(MerchantTypeActivity.class.getName(), next(menu));
        menu.findViewById(R.id.item_trade).performClick();
        assertEquals("行业", ((TextView) menu.findViewById(R.id.main_selected_textView)).getText().toString());
        menu.findViewById(R.id.item_trade).performClick();
        assertEquals(TradeActivity.class.getName(), next(menu));

        SearchDBHelper words = new SearchDBHelper(menu);
        words.executeSQL("INSERT INTO search_words_no_city (count, name, belong) VALUES (?,?,?)", "3", " 餐饮 ", "zhaoshang");
        words.executeSQL("INSERT INTO search_words_no_city (count, name, belong) VALUES (?,?,?)", "2", "10万以下", "money");
        AreaDBHelper areas = new AreaDBHelper(menu);
        areas.executeSQL("INSERT INTO area_search (count, name, area_count, area_name, belong) VALUES (?,?,?,?,?)", "1", "深圳", "1", "广东", "city");
        areas.executeSQL("INSERT INTO area_search (count, name, area_count, area_name, belong) VALUES (?,?,?,?,?)", "1", "教育", "1", "服务", "trade");
        assertSearch(Robolectric.buildActivity(MerchantTypeActivity.class).setup().get(), R.id.lv_invest_amount, "type", "餐饮");
        assertSearch(Robolectric.buildActivity(TradeActivity.class).setup().get(), R.id.lv_words, "trade", "教育");
        assertSearch(Robolectric.buildActivity(AreaActivity.class).setup().get(), R.id.lv_words, "city", "深圳");
        assertSearch(Robolectric.buildActivity(InvestAmountActivity.class).setup().get(), R.id.lv_words, "money", "10万以下");

        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        ((EditText) product.findViewById(R.id.et_content)).setText(" 茶叶 ");
        ((TitleBarView) product.findViewById(R.id.titleBar)).getRightBtn().performClick();
        Intent search = Shadows.shadowOf(product).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("product", search.getStringExtra("type"));
        assertEquals("茶叶", search.getStringExtra("key"));
        product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        LinearLayout history = (LinearLayout) product.findViewById(R.id.layout_history);
        assertEquals("茶叶", ((TextView) history.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
        history.getChildAt(1).performClick();
        assertEquals(0, history.getChildCount());

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        assertEquals("茶叶", result.getSupportFragmentManager().findFragmentById(R.id.result_container)
                .getArguments().getString("key"));
    }

    private static void assertSearch(Activity screen, int list, String type, String key) {
        ((ListView) screen.findViewById(list)).performItemClick(null, 0, 0);
        Intent search = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(type, search.getStringExtra("type"));
        assertEquals(key, search.getStringExtra("key"));
    }
}
