/*
 * Drives the goods browsing screens under Robolectric against canned backend replies. Each test
 * registers a JSON body by endpoint name, builds a screen, and uses await until asynchronous
 * loading fills its views. It then asserts on those views and on the Intent each click starts,
 * read with next. sent returns the parameters of each request in order, so index 1 is the second
 * call of that endpoint, and tests check what a screen asked for as well as what it showed.
 */
package com.lorvemex.djs.ui.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.BackendTestBase;
import com.lorvemex.djs.ui.HomeFragment2;
import com.lorvemex.djs.views.LoopViewPager;
import com.lorvemex.djs.views.waterfall.MultiColumnListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The goods home, the categories, the goods list with its filter and sorts, and the search.
 * Pending: its screens wait for HomeFragment2's blockers (IntentUtils, RecruitActivity,
 * ToAngelActivity, GetCouponActivity); it moves to src/test/java when they are in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsBrowseTest extends BackendTestBase {

    /**
     * Two goods shared by the list and search tests. The first has price, sales and isprom, the
     * second only a price, so rows with every field and with few fields are both built; both tests
     * wait for an adapter count of 2 from this array.
     */
    static final String GOODS = "{\"result\":\"1\",\"data\":[{\"id\":\"g1\",\"name\":\"茶杯\",\"price\":\"10\",\"sales\":\"5\",\"isprom\":\"1\"},"
            + "{\"id\":\"g2\",\"name\":\"茶壶\",\"price\":\"30\"}]}";

    @Test
    public void browseTheGoodsHome() throws Exception {
        // One category holding two goods. The first good carries isprom 1, which the promote badge
        // check below relies on, and the category image has type list with value c1, the value the
        // header click is expected to forward.
        reply("goodcatlist", "{\"result\":\"1\",\"data\":[{\"category\":\"茶具\",\"image\":{\"avatar\":\"\",\"type\":\"list\",\"value\":\"c1\",\"name\":\"茶具\"},"
                + "\"list\":[{\"ftitle\":\"茶杯\",\"stitle\":\"新品\",\"type\":\"detail\",\"value\":\"g1\",\"isprom\":1},"
                + "{\"ftitle\":\"茶壶\",\"stitle\":\"热卖\",\"type\":\"detail\",\"value\":\"g2\"}]}]}");
        // Two adverts for the LoopViewPager; the last assertion of the test expects its adapter
        // count to be 2.
        reply("hpadslist", "{\"result\":\"1\",\"data\":{\"advertise\":[{\"image\":\"\",\"type\":\"list\",\"value\":\"c1\",\"name\":\"茶具\"},"
                + "{\"image\":\"\",\"type\":\"detail\",\"value\":\"g2\",\"name\":\"茶壶\"}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // HomeFragment2 is hosted in a bare FragmentActivity; executePendingTransactions runs the
        // commit at once, so the fragment's views exist for findViewById.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment2()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_home_brand);
        // Both replies arrive asynchronously, so the test waits for the single category row and
        // for the pager adapter before reading any view.
        await(() -> rows.getChildCount() == 1);
        await(() -> ((LoopViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);

        // The category row is read by position: child 0 is the title, child 1 the clickable
        // header, and children 2 and 3 hold rows of tiles.
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals("茶具", ((TextView) row.getChildAt(0)).getText().toString());
        ViewGroup firstRow = (ViewGroup) row.getChildAt(2);
        View tile = firstRow.getChildAt(0).findViewById(R.id.ll);
        assertEquals("茶杯", ((TextView) ((ViewGroup) tile).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, firstRow.getChildAt(0).findViewById(R.id.img_promote).getVisibility());
        // A category with two goods shows two tiles; the rest are hidden.
        assertEquals(View.GONE, firstRow.getChildAt(2).findViewById(R.id.ll).getVisibility());
        // The two goods fill positions 0 and 1 of the first tile row, so even the first tile of
        // the next row is gone.
        assertEquals(View.GONE, ((ViewGroup) row.getChildAt(3)).getChildAt(0).findViewById(R.id.ll).getVisibility());

        // Every click here is paired with next, which returns the Intent that the click started,
        // so a click and its read must stay in this order.
        tile.performClick();
        Intent detail = next(activity);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1", detail.getStringExtra("id"));
        row.getChildAt(1).performClick();
        Intent list = next(activity);
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("c1", list.getStringExtra("value"));
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals(GoodsSearchActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.classify_img).performClick();
        assertEquals(ClassifyActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(2, ((LoopViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void openACategory() throws Exception {
        // A single category; its desc is the text the row shows, and its code is what the row
        // click forwards.
        reply("categorylist", "{\"result\":\"1\",\"data\":[{\"picture\":\"\",\"name\":\"茶具\",\"desc\":\"杯壶\",\"code\":\"1001\"}]}");
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) classify.findViewById(R.id.listView)).getRefreshableView();
        // The pull-to-refresh ListView adds header and footer views to its adapter, so they are
        // subtracted to count data rows: 1 is the single category.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Position getHeaderViewsCount() is the first data row, built straight from the adapter.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("杯壶", ((TextView) row.findViewById(R.id.descText)).getText().toString());
        row.performClick();
        Intent intent = next(classify);
        assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen gets its source in the type extra and the category in code.
        assertEquals("ClassifyActivity", intent.getStringExtra("type"));
        assertEquals("1001", intent.getStringExtra("code"));
    }

    @Test
    public void listGoodsWithAFilterAndSort() throws Exception {
        reply("goodslistbytyp", GOODS);
        // The type and brand body fills the filter panel; the brand named 景德 with id b1 is what
        // the second list shows and what the filtered request sends.
        reply("catbrandlistbytyp", "{\"result\":\"1\",\"data\":{\"type\":[{\"code\":\"10011\",\"name\":\"茶杯\"}],"
                + "\"brand\":[{\"id\":\"b1\",\"name\":\"景德\"}]}}");
        // These are the extras a category click produces, so the list loads by category code 1001.
        Intent intent = new Intent().putExtra("type", "ClassifyActivity").putExtra("code", "1001").putExtra("title", "茶具");
        final GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        final MultiColumnListView list = (MultiColumnListView) goods.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("1001", sent("goodslistbytyp").get(0).get("code"));

        // Each price click sends a new request: the first asks for order pdown, the second flips
        // it to pup, so the sent count rises by one per click.
        goods.findViewById(R.id.price_tv).performClick();
        await(() -> sent("goodslistbytyp").size() == 2);
        assertEquals("pdown", sent("goodslistbytyp").get(1).get("order"));
        goods.findViewById(R.id.price_tv).performClick();
        await(() -> sent("goodslistbytyp").size() == 3);
        assertEquals("pup", sent("goodslistbytyp").get(2).get("order"));

        // Opening the filter shows type_framelayout once the first list has an adapter; clicking
        // its position 1 fills the second list with brands.
        goods.findViewById(R.id.tv_filter).performClick();
        final ListView first = (ListView) goods.findViewById(R.id.type_one_listview);
        await(() -> first.getAdapter() != null);
        assertEquals(View.VISIBLE, goods.findViewById(R.id.type_framelayout).getVisibility());
        first.getAdapter().getView(1, null, first).performClick();
        ListView second = (ListView) goods.findViewById(R.id.type_two_listview);
        View brand = second.getAdapter().getView(0, null, second);
        assertEquals("景德", ((TextView) brand.findViewById(R.id.text_content)).getText().toString());
        brand.performClick();
        // Choosing a brand sends a fourth request that keeps code 1001, adds brdid b1 and goes
        // back to page 1.
        await(() -> sent("goodslistbytyp").size() == 4);
        Map<String, String> filtered = sent("goodslistbytyp").get(3);
        assertEquals("b1", filtered.get("brdid"));
        assertEquals("1001", filtered.get("code"));
        assertEquals("1", filtered.get("page"));
    }

    @Test
    public void searchGoodsAndOpenOne() throws Exception {
        // prodsearch reuses the two goods, so the list below waits for a count of 2.
        reply("prodsearch", GOODS);
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("茶");
        assertEquals("搜索", ((TextView) search.findViewById(R.id.btn_right)).getText().toString());
        search.findViewById(R.id.btn_right).performClick();
        Intent intent = next(search);

        // Robolectric records a started activity without launching it, so the list screen is built
        // from the Intent the search button produced.
        final GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        final MultiColumnListView list = (MultiColumnListView) goods.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        // The keyword typed on the search screen reaches the prodsearch request through that
        // Intent.
        assertEquals("茶", sent("prodsearch").get(0).get("keyword"));
        assertEquals(View.GONE, goods.findViewById(R.id.title_second_layout).getVisibility());
        View cell = list.getAdapter().getView(0, null, list);
        // The price 10 from the body is shown behind the ￥ sign.
        assertEquals("￥10", ((TextView) cell.findViewById(R.id.tv_goods_price)).getText().toString());
        cell.performClick();
        Intent detail = next(goods);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1", detail.getStringExtra("id"));
    }
}
