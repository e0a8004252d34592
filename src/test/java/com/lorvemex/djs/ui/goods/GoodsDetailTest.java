/*
 * Exercises the goods detail screen, its add-to-cart panel and its comments screen against canned
 * replies. A @Before registers the detail body for every test, and openDetail builds the screen
 * and waits for the goods name, so each test starts from a loaded detail. A test that needs a
 * different body calls reply again before opening. The panel is reached through ShadowDialog's
 * latest dialog, and option searches its view tree for a spec choice by its label.
 */
package com.lorvemex.djs.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.BackendTestBase;
import com.lorvemex.djs.ui.ActLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A goods' detail, its buy panel (spec, count, add to cart) and its comments. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends BackendTestBase {

    /**
     * One spec group with two options that add 2.5 and 3 to a base price of 10, and two picture
     * entries, which give the two views the picture test counts.
     */
    static final String DETAIL = "{\"result\":\"1\",\"data\":{\"name\":\"茶杯\",\"price\":\"10\","
            + "\"picture\":[{\"avatar\":\"http://127.0.0.1:9090/files/p1.png\"},{\"avatar\":\"http://127.0.0.1:9090/files/p2.png\"}],"
            + "\"specs\":[{\"name\":\"颜色\",\"values\":[{\"id\":\"s1\",\"spec\":\"红\",\"price\":\"2.5\"},"
            + "{\"id\":\"s2\",\"spec\":\"蓝\",\"price\":\"3\"}]}]}}";

    @Before
    public void replyDetail() throws Exception {
        reply("goodsdetail", DETAIL);
    }

    private GoodsDetailActivity openDetail() throws Exception {
        Intent intent = new Intent().putExtra("id", "g1");
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // Loading is asynchronous; the filled name field is the sign that the body has been
        // applied.
        await(() -> "茶杯".equals(text(detail, R.id.tv_goods_name)));
        return detail;
    }

    /**
     * Depth-first search through nested groups for the first TextView whose text equals label. It
     * returns null when nothing matches, so a caller's performClick would then throw a
     * NullPointerException.
     */
    private static TextView option(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                TextView found = option((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void detailShowsTheGoodsPicturesAndPrice() throws Exception {
        GoodsDetailActivity detail = openDetail();
        assertEquals("￥10", text(detail, R.id.tv_goods_price));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layout_pictures)).getChildCount());
        // The detail request carries the id taken from the Intent.
        assertEquals("g1", sent("goodsdetail").get(0).get("id"));
    }

    @Test
    public void chooseASpecAndCountThenAddToTheCart() throws Exception {
        reply("addgdtoshppgcar", "{\"result\":\"1\",\"success\":\"1\"}");
        // Adding to the cart needs a signed-in user, so uid and token are put into login before
        // the screen opens.
        login.put("uid", "u1");
        login.put("token", "t1");
        GoodsDetailActivity detail = openDetail();
        detail.findViewById(R.id.btn_add_cart).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        TextView price = (TextView) panel.findViewById(R.id.goods_price_tv);
        // The first option of each group starts chosen, its extra on top of the price.
        assertEquals("12.5", price.getText().toString());
        option((ViewGroup) panel.findViewById(R.id.goods_guige_layout), "蓝").performClick();
        // Choosing 蓝 swaps the extra: 10 + 3 gives 13.0, printed as a double, just as 10 + 2.5
        // gave 12.5.
        assertEquals("13.0", price.getText().toString());
        // add_tv raises the count from 1 to 2, which is the count the request carries.
        panel.findViewById(R.id.add_tv).performClick();
        panel.findViewById(R.id.surebtn).performClick();
        await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> add = sent("addgdtoshppgcar").get(0);
        assertEquals("u1", add.get("uid"));
        assertEquals("g1", add.get("id"));
        assertEquals("2", add.get("count"));
        // specid is sent as JSON text, so the check looks for the s2 pair inside it.
        assertTrue(add.get("specid").contains("\"specid\":\"s2\""));
        // On success the panel closes; in the error test below it stays open.
        assertFalse(panel.isShowing());
    }

    @Test
    public void aSpecGroupWithoutOptionsLeavesTheNextGroupChoosable() throws Exception {
        // Puts a group with an empty values list before the colour group; choosing 蓝 must still
        // give 13.0.
        reply("goodsdetail", DETAIL.replace("\"specs\":[", "\"specs\":[{\"name\":\"尺寸\",\"values\":[]},"));
        login.put("uid", "u1");
        login.put("token", "t1");
        GoodsDetailActivity detail = openDetail();
        detail.findViewById(R.id.btn_add_cart).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        option((ViewGroup) panel.findViewById(R.id.goods_guige_layout), "蓝").performClick();
        assertEquals("13.0", ((TextView) panel.findViewById(R.id.goods_price_tv)).getText().toString());
    }

    @Test
    public void addingToTheCartNeedsASignedInUserAndShowsTheServerError() throws Exception {
        reply("addgdtoshppgcar", "{\"result\":\"0\",\"error\":{\"code\":\"1\",\"msg\":\"库存不足\"}}");
        GoodsDetailActivity detail = openDetail();
        detail.findViewById(R.id.btn_add_cart).performClick();
        // With no uid in login, the add click starts ActLogin instead of showing the panel.
        assertEquals(ActLogin.class.getName(),
                Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // In this test uid alone, with no token, is enough for the panel to open.
        login.put("uid", "u1");
        detail.findViewById(R.id.btn_add_cart).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.surebtn).performClick();
        // The server's error msg is shown as the toast, and the panel stays open for another try.
        await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(panel.isShowing());
    }

    @Test
    public void readTheCommentsAndFilterThem() throws Exception {
        // The counts give 全部(2) on the all tab, and the score line is expected to read 4 from an
        // avgct of 3.5.
        reply("goodscmmt", "{\"result\":\"1\",\"data\":{\"ctcount\":2,\"stsfct\":1,\"cmnct\":1,\"unstsfct\":0,"
                + "\"avgct\":3.5,\"cmmts\":[{\"nkname\":\"Ann\",\"time\":\"1700000000\",\"gdsattr\":\"红\",\"cmmt\":\"好用\",\"ct\":\"5\"},"
                + "{\"nkname\":\"Bob\",\"time\":\"1700000100\",\"gdsattr\":\"蓝\",\"cmmt\":\"一般\",\"ct\":\"3\"}]}}");
        GoodsDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_comment).performClick();
        Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
        // The comments screen is built from the Intent that the comment click started.
        final GoodsCommentActivity comments = Robolectric.buildActivity(GoodsCommentActivity.class, intent).setup().get();
        await(() -> "全部(2)".equals(text(comments, R.id.allText)));
        assertEquals("综合评分: 4", text(comments, R.id.socreText));
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.list_comment)).getRefreshableView();
        assertEquals("g1", sent("goodscmmt").get(0).get("id"));
        // The first load asks for type 0; clicking satisfyText asks again with type 1 from page 1.
        assertEquals("0", sent("goodscmmt").get(0).get("type"));
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        comments.findViewById(R.id.satisfyText).performClick();
        await(() -> sent("goodscmmt").size() == 2);
        assertEquals("1", sent("goodscmmt").get(1).get("type"));
        assertEquals("1", sent("goodscmmt").get(1).get("page"));
    }
}
