/*
 * Drives the signed-in user's order and account screens, each against canned backend replies.
 * After each action it checks both the parameters the screen sent and the toast or view it showed.
 * The covered screens are the order comment, parcel tracking with and without records, saved goods
 * with multi-select delete, the coupon list and claiming, and withdrawal with its history. Screens
 * that take input get it through intent extras, such as the parsed order detail, the courier codes
 * or the money amount. Several steps wait for asynchronous replies before asserting.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.order.OrderDetail;
import com.lorvemex.djs.ui.mein.GetCouponActivity;
import com.lorvemex.djs.ui.mein.MineSavedActivity;
import com.lorvemex.djs.ui.mein.PromotionsActivity;
import com.lorvemex.djs.ui.mein.WithdrawalActivity;
import com.lorvemex.djs.ui.mein.WithdrawalHistoryActivity;
import com.lorvemex.djs.ui.order.LogisticsActivity;
import com.lorvemex.djs.ui.order.OrderCommentActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Commenting on an order, tracking its parcel, saved goods and coupons, and withdrawing income. */
@RunWith(RobolectricTestRunner.class)
public class MineOrdersTest extends OrderTestBase {

    /**
     * An order with two goods, g1 at 50 and g2 at 60, which add up to the amount of 110; the
     * courier fields feed the tracking test.
     */
    static final String DETAIL = "{\"orderno\":\"NO1\",\"amount\":110,\"count\":2,\"status\":3,\"paycode\":\"alipay\","
            + "\"consignee\":\"张三\",\"phone\":\"13800000000\",\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"福田区\","
            + "\"address\":\"深南大道1号\",\"excode\":\"shunfeng\",\"excompany\":\"顺丰\",\"invoiceno\":\"SF100\","
            + "\"gdslist\":[{\"id\":\"g1\",\"name\":\"茶\",\"price\":\"50\",\"count\":1},{\"id\":\"g2\",\"name\":\"壶\",\"price\":\"60\",\"count\":1}]}";

    @Test
    public void commentOnAnOrderSendsARatingAndTextPerGoods() throws Exception {
        reply("addgoodscmmt", "{\"result\":\"1\",\"data\":{\"success\":1}}");
        // The comment screen reads a whole OrderDetail from the "data" extra, parsed here with
        // fastjson.
        Intent intent = new Intent().putExtra("data", JSON.parseObject(DETAIL, OrderDetail.class));
        OrderCommentActivity activity = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
        // goods_layout holds one child view per goods, in gdslist order, so child 0 belongs to g1.
        View first = ((android.view.ViewGroup) activity.findViewById(R.id.goods_layout)).getChildAt(0);
        ((RatingBar) first.findViewById(R.id.ratingBar)).setRating(3.0f);
        ((android.widget.EditText) first.findViewById(R.id.content)).setText("好茶");
        activity.findViewById(R.id.commentBtn).performClick();
        // The screen finishes only after the comment request has succeeded, so the sent parameters
        // can be read afterwards.
        await(activity::isFinishing);
        Map<String, String> sent = sent("addgoodscmmt").get(0);
        assertEquals("NO1", sent.get("orderno"));
        // The "data" parameter is a JSON array with one entry per goods, rated or not.
        JSONArray rows = new JSONArray(sent.get("data"));
        assertEquals(2, rows.length());
        assertEquals("g1", rows.getJSONObject(0).getString("gdsid"));
        // A float rating of 3 is sent as "3.0".
        assertEquals("3.0", rows.getJSONObject(0).getString("rank"));
        assertEquals("好茶", rows.getJSONObject(0).getString("cmt"));
        // The second goods was never touched, so its default rank goes out as "5".
        assertEquals("5", rows.getJSONObject(1).getString("rank"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackAParcelAsksTheCourierServiceOnThisMachine() throws Exception {
        // The "data" field is itself a JSON string that holds the record array, with the newest
        // record first.
        reply("rest", "{\"data\":\"[{\\\"time\\\":\\\"2016-05-02 10:00\\\",\\\"content\\\":\\\"已签收\\\"},"
                + "{\\\"time\\\":\\\"2016-05-01 08:00\\\",\\\"content\\\":\\\"已发货\\\"}]\"}");
        Intent intent = new Intent().putExtra("logisticsCode", "shunfeng").putExtra("logisticsName", "顺丰")
                .putExtra("logisticsOrder", "SF100");
        LogisticsActivity activity = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("快递单号:SF100", text(activity, R.id.ordernoText));
        // Row 0 is the signed-for record, so the screen keeps the order the records arrive in.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("已签收", ((android.widget.TextView) newest.findViewById(R.id.descText)).getText().toString());
        Map<String, String> asked = sent("rest").get(0);
        // The tracking request sends the parcel number as "order" and the courier code as "id".
        assertEquals("SF100", asked.get("order"));
        assertEquals("shunfeng", asked.get("id"));
    }

    @Test
    public void parcelWithNoRecordsYetSaysSo() throws Exception {
        // An empty data string leads to the "no records" toast; the courier name extra is left out
        // here.
        reply("rest", "{\"data\":\"\"}");
        Intent intent = new Intent().putExtra("logisticsCode", "shunfeng").putExtra("logisticsOrder", "SF100");
        Robolectric.buildActivity(LogisticsActivity.class, intent).setup();
        await(() -> "暂无记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listSavedGoodsCouponsAndPromotions() throws Exception {
        // Three saved goods with cids 11, 22 and 33.
        reply("colllist", "{\"result\":\"1\",\"data\":[{\"cid\":\"11\",\"gid\":\"g1\",\"avatar\":\"\"},"
                + "{\"cid\":\"22\",\"gid\":\"g2\",\"avatar\":\"\"},{\"cid\":\"33\",\"gid\":\"g3\",\"avatar\":\"\"}]}");
        reply("colldel", "{\"result\":\"1\",\"data\":{\"success\":1}}");
        MineSavedActivity saved = Robolectric.buildActivity(MineSavedActivity.class).setup().get();
        await(() -> rows(saved, R.id.gridView).getCount() == 3);
        // Deleting with nothing selected only gives a toast.
        saved.findViewById(R.id.deleteText).performClick();
        assertEquals("请选择要删除的收藏", ShadowToast.getTextOfLatestToast());
        // The right button has to be pressed before taps on goods images select them.
        saved.findViewById(R.id.btn_right).performClick();
        GridView grid = ((PullToRefreshGridView) saved.findViewById(R.id.gridView)).getRefreshableView();
        // Rows 0 and 2 are selected, which are cids 11 and 33.
        rows(saved, R.id.gridView).getView(0, null, grid).findViewById(R.id.goods_img).performClick();
        rows(saved, R.id.gridView).getView(2, null, grid).findViewById(R.id.goods_img).performClick();
        saved.findViewById(R.id.deleteText).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Selected cids are joined with "/" in list order, so 0 and 2 give "11/33".
        assertEquals("11/33", sent("colldel").get(0).get("cids"));

        reply("mycouponlist", "{\"result\":\"1\",\"data\":[{\"actid\":\"c1\",\"actname\":\"满100减20\",\"discount\":20,"
                + "\"starttime\":1462000000,\"endtime\":1465000000,\"status\":0}]}");
        // c2 still has stock, 3 taken of 10; c3 has all 10 of 10 taken.
        reply("couponlist", "{\"result\":\"1\",\"data\":[{\"actid\":\"c2\",\"actname\":\"满50减5\",\"discount\":5,"
                + "\"count\":3,\"totalcount\":10,\"ishad\":0},{\"actid\":\"c3\",\"actname\":\"满9减1\",\"discount\":1,"
                + "\"count\":10,\"totalcount\":10,\"ishad\":0}]}");
        reply("receivecoupon", "{\"result\":\"1\",\"data\":{\"success\":1}}");
        PromotionsActivity mine = Robolectric.buildActivity(PromotionsActivity.class).setup().get();
        await(() -> rows(mine, R.id.listView).getCount() == 1);
        mine.findViewById(R.id.btn_right).performClick();
        Intent claim = Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(GetCouponActivity.class.getName(), claim.getComponent().getClassName());

        GetCouponActivity get = Robolectric.buildActivity(GetCouponActivity.class, claim).setup().get();
        await(() -> rows(get, R.id.listView).getCount() == 2);
        ListView getList = ((PullToRefreshListView) get.findViewById(R.id.listView)).getRefreshableView();
        // Position 2 is c3, which is used up, so the screen refuses locally.
        getList.performItemClick(null, 2, 0);
        assertEquals("此优惠券已领取完", ShadowToast.getTextOfLatestToast());
        getList.performItemClick(null, 1, 0);
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Position 1 is c2, and the size check confirms the refused c3 sent no request.
        assertEquals("c2", sent("receivecoupon").get(0).get("actid"));
        assertEquals(1, sent("receivecoupon").size());
    }

    @Test
    public void withdrawSendsTheAmountAndShowsTheHistory() throws Exception {
        reply("withdraw", "{\"result\":\"1\",\"data\":{\"success\":1}}");
        // As with tracking, the history rows arrive as a JSON string inside "data"; applytime is
        // in milliseconds.
        reply("withdrawlist", "{\"result\":\"1\",\"data\":{\"data\":\"[{\\\"name\\\":\\\"张三\\\",\\\"account\\\":\\\"a@b.cn\\\","
                + "\\\"amount\\\":\\\"35.5\\\",\\\"applytime\\\":1462000000000,\\\"status\\\":0}]\"}}");
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class,
                new Intent().putExtra("money", 35.5)).setup().get();
        type(activity, R.id.edit1, "张三");
        activity.findViewById(R.id.submitBtn).performClick();
        // Only the name is filled, so the form is refused as incomplete before any request.
        assertEquals("请填写完整提现信息", ShadowToast.getTextOfLatestToast());
        // Choosing the bank card option relabels the first field, which then holds the bank name.
        activity.findViewById(R.id.yhkRD).performClick();
        assertEquals("开户银行:", text(activity, R.id.text1));
        type(activity, R.id.edit1, "招商银行");
        type(activity, R.id.edit2, "6225000000000000");
        activity.findViewById(R.id.submitBtn).performClick();
        assertFalse(activity.findViewById(R.id.submitBtn).isEnabled()); // no second request while this one runs
        View sentText = activity.findViewById(R.id.sendedText);
        // The sent notice becomes visible once the withdraw reply succeeds.
        await(() -> sentText.getVisibility() == View.VISIBLE);
        Map<String, String> sent = sent("withdraw").get(0);
        // The bank card option is sent as type "cbn"; the amount comes from the "money" extra, and
        // the number comes from the second field.
        assertEquals("cbn", sent.get("type"));
        assertEquals("35.5", sent.get("amount"));
        assertEquals("6225000000000000", sent.get("number"));

        activity.findViewById(R.id.btn_right).performClick();
        Intent history = Shadows.shadowOf(activity).getNextStartedActivity();
        WithdrawalHistoryActivity list = Robolectric.buildActivity(WithdrawalHistoryActivity.class, history).setup().get();
        await(() -> rows(list, R.id.listview).getCount() == 1);
    }

    @Test
    public void withdrawWithNothingToWithdrawIsRefused() throws Exception {
        // Without a "money" extra there is nothing to withdraw, even with both fields filled.
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        type(activity, R.id.edit1, "张三");
        type(activity, R.id.edit2, "a@b.cn");
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("提现金额不足", ShadowToast.getTextOfLatestToast());
        // Pending main looper work runs first, so a request sent late would still be recorded
        // before the check.
        idle();
        assertTrue(backend.requests().isEmpty());
    }
}
