/*
 * Tests the cart, order confirmation, address entry, payment and the order screens against the
 * backend. Each test first writes the replies it needs with reply() and then builds the activity,
 * because the screens send their requests during setup. Helpers shared with the other order tests
 * wait on screen state, read list rows without the pull-to-refresh header, and collect the
 * requests each action sent. PayTask's result status is static: a test that wants a successful
 * payment sets "9000", and @After resets it.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.bean.order.AddressBean;
import com.lorvemex.djs.bean.order.Order;
import com.lorvemex.djs.ui.mein.OrderListActivity;
import com.lorvemex.djs.ui.order.AddressActivity;
import com.lorvemex.djs.ui.order.ConfirmOrderActivity;
import com.lorvemex.djs.ui.order.LogisticsActivity;
import com.lorvemex.djs.ui.order.OrderCommentActivity;
import com.lorvemex.djs.ui.order.OrderDetailActivity;
import com.lorvemex.djs.ui.order.OrderRemindActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The cart, confirming an order, addresses, paying, and the order list and detail. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest extends OrderTestBase {

    /**
     * One address in JSON. It serves as the getshippingaddress data and is parsed into an
     * AddressBean for the edit case.
     */
    static final String ADDRESS = "{\"consignee\":\"张三\",\"phone\":\"13800000000\",\"province\":\"广东省\","
            + "\"city\":\"深圳市\",\"district\":\"福田区\",\"address\":\"深南大道1号\"}";

    /**
     * Runs after every test, so a "9000" set by one test never reaches the next.
     */
    @After
    public void unpaid() {
        PayTask.setResultStatus("6001");
    }

    /** The host's cart tab, showing two goods (tea r1, a pot r2) whose removal the backend accepts. */
    private ActHost cartWithTeaAndPot() throws Exception {
        // Tea costs 10.00 × 1 and the pot 5 × 2, which makes the opening total 20.00.
        reply("shppgcargdslist", "{\"result\":\"1\",\"data\":[{\"id\":\"g1\",\"name\":\"茶\",\"price\":\"10.00\",\"count\":1,"
                + "\"recid\":\"r1\"},{\"id\":\"g2\",\"name\":\"壶\",\"price\":\"5\",\"count\":2,\"recid\":\"r2\"}]}");
        // Every removal gets a success reply, so each confirmed delete removes its row.
        reply("delgdonshppgcar", "{\"result\":\"1\",\"success\":\"1\"}");
        // The replies are already in place when setup sends the cart request.
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        tab(host, "购物车").performClick();
        // rows() can be null before the list has an adapter, hence the null check before the
        // count.
        await(() -> rows(host, R.id.xListView) != null && rows(host, R.id.xListView).getCount() == 2);
        return host;
    }

    @Test
    public void changeCountsInTheCartAndRemoveAnItem() throws Exception {
        ActHost host = cartWithTeaAndPot();
        TextView total = (TextView) host.findViewById(R.id.goods_count_tv);
        // 10.00 × 1 + 5 × 2 = 20.00.
        assertEquals("20.00", total.getText().toString());
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.xListView)).getRefreshableView();
        // The row view is built from the adapter directly; its buttons act on the live cart.
        View tea = rows(host, R.id.xListView).getView(0, null, list);
        tea.findViewById(R.id.sub_tv).performClick();
        assertEquals("20.00", total.getText().toString()); // never below one
        tea.findViewById(R.id.add_tv).performClick();
        // Tea at count 2 gives 20.00 + 10.00 = 30.00.
        assertEquals("30.00", total.getText().toString());
        // Tapping the tea row's box takes tea out of the total, leaving the pot's 5 × 2 = 10.00.
        tea.findViewById(R.id.goods_item_box).performClick();
        assertEquals("10.00", total.getText().toString());
        // The number label drops to "(1)" once only the pot counts.
        assertEquals("(1)", ((TextView) host.findViewById(R.id.all_goods_num_tv)).getText().toString());

        // Row 1 is the pot, recid r2. Its delete opens a confirmation dialog.
        rows(host, R.id.xListView).getView(1, null, list).findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> rows(host, R.id.xListView).getCount() == 1);
        // The confirmed delete sends the pot's recid as "carrecid".
        assertEquals("r2", sent("delgdonshppgcar").get(0).get("carrecid"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeTwoItemsOneAfterTheOther() throws Exception {
        ActHost host = cartWithTeaAndPot();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.xListView)).getRefreshableView();
        // The pot's view is taken while both rows are still present, before tea is removed.
        View pot = rows(host, R.id.xListView).getView(1, null, list);
        // Tea goes first, so the first request carries r1.
        rows(host, R.id.xListView).getView(0, null, list).findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> rows(host, R.id.xListView).getCount() == 1);
        // The second row was drawn before the first went; its delete removes its own goods.
        pot.findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> rows(host, R.id.xListView).getCount() == 0);
        // The second request carries r2, the pot's recid.
        assertEquals("r2", sent("delgdonshppgcar").get(1).get("carrecid"));
    }

    /**
     * One tea at price 100, count 1. Wrapping in ArrayList gives a Serializable type for
     * Intent.putExtra.
     */
    static List<Goods> goods() {
        return new ArrayList<Goods>(JSON.parseArray("[{\"id\":\"g1\",\"name\":\"茶\",\"price\":\"100\",\"count\":1}]", Goods.class));
    }

    @Test
    public void confirmAnOrderWithAnAddressAndACoupon() throws Exception {
        // The reply gives an address, one payment type, postage 10 and a coupon worth 20. createof
        // returns order number NO1.
        reply("getshippingaddress", "{\"result\":\"1\",\"data\":" + ADDRESS + "}");
        reply("paymenttypelist", "{\"result\":\"1\",\"data\":[{\"id\":\"1\",\"payment\":\"支付宝\",\"paycode\":\"alipay\"}]}");
        // The coupon's actid "c1" is what the order later sends as cpid.
        reply("factinfo", "{\"result\":\"1\",\"data\":{\"paypoint\":\"0\",\"money\":\"0\",\"postage\":[{\"postage\":10}],"
                + "\"coupon\":[{\"actname\":\"满100减20\",\"discount\":\"20\",\"actid\":\"c1\"}]}}");
        reply("createof", "{\"result\":\"1\",\"data\":{\"success\":\"1\",\"orderno\":\"NO1\"}}");
        Intent intent = new Intent().putExtra("goodsList", new ArrayList<Goods>(goods()));
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        View payTypes = activity.findViewById(R.id.paytype_layout);
        // Waits for three things at once: the total ¥90.00 (100 + 10 − 20), the payment types on
        // screen and the consignee filled in.
        await(() -> "¥90.00".equals(text(activity, R.id.total_fee_tv)) && payTypes.getVisibility() == View.VISIBLE
                && "收货人：张三".equals(text(activity, R.id.consonee_name_tv)));
        // Postage 10 shows as "¥10.0".
        assertEquals("¥10.0", text(activity, R.id.fare_tv));
        type(activity, R.id.leave_message_et, "请尽快发货");
        // Confirming sends createof and then opens the reminder screen.
        activity.findViewById(R.id.surebtn).performClick();
        // next() waits until the screen has started another activity.
        Intent remind = next(activity);
        assertEquals(OrderRemindActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals("NO1", remind.getStringExtra("orderSn"));
        // The reminder receives the same 90.0 that was sent as tamount.
        assertEquals(90.0, remind.getDoubleExtra("amount", 0), 0.001);
        // The first createof request carries the coupon, postage, total, street address and note.
        Map<String, String> order = sent("createof").get(0);
        assertEquals("c1", order.get("cpid"));
        assertEquals("10.0", order.get("postage"));
        assertEquals("90.0", order.get("tamount"));
        // Only the street line is sent as "address"; province, city and district stay out of it.
        assertEquals("深南大道1号", order.get("address"));
        assertEquals("请尽快发货", order.get("postscript"));
        // The confirm screen closes once the order is created.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOrderWithNoAddressIsNotSent() throws Exception {
        // A success reply without data, so the screen treats the address as missing.
        reply("getshippingaddress", "{\"result\":\"1\"}");
        reply("paymenttypelist", "{\"result\":\"1\",\"data\":[{\"id\":\"1\",\"payment\":\"支付宝\",\"paycode\":\"alipay\"}]}");
        Intent intent = new Intent().putExtra("goodsList", new ArrayList<Goods>(goods()));
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        View noAddress = activity.findViewById(R.id.no_address_layout);
        View payTypes = activity.findViewById(R.id.paytype_layout);
        // Waits until both the no-address area and the payment types are shown.
        await(() -> noAddress.getVisibility() == View.VISIBLE && payTypes.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.surebtn).performClick();
        // Confirming without an address gives a toast instead of a request.
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        // The button stays enabled, so the user can try again after adding an address.
        assertTrue(activity.findViewById(R.id.surebtn).isEnabled());
        // Tapping the no-address area opens the address screen.
        noAddress.performClick();
        assertEquals(AddressActivity.class.getName(), next(activity).getComponent().getClassName());
        // Drains pending work so that a late createof would be in the record before the check
        // below.
        idle();
        assertTrue(sent("createof").isEmpty());
    }

    @Test
    public void addAndEditAnAddress() throws Exception {
        // Saving an address, whether new or edited, gets a success reply.
        reply("addshippingaddress", "{\"result\":\"1\",\"success\":\"1\"}");
        AddressActivity add = Robolectric.buildActivity(AddressActivity.class).setup().get();
        type(add, R.id.consonee_phone_et, "13800000000");
        type(add, R.id.consonee_addr_detail_et, "深南大道1号");
        // The name is still empty here, and the name check is what rejects the save.
        add.findViewById(R.id.btn_right).performClick();
        assertEquals("输入收货人不能少于2个字", ShadowToast.getTextOfLatestToast());
        type(add, R.id.consonee_name_et, "张三");
        // With a name of two characters, the save stops at the missing province, city and
        // district.
        add.findViewById(R.id.btn_right).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        // Tapping the area field opens the picker. Accepting its default fills the field.
        add.findViewById(R.id.consonee_pcd_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_right).performClick();
        // A saved new address closes the screen.
        await(add::isFinishing);
        Map<String, String> saved = sent("addshippingaddress").get(0);
        assertEquals("张三", saved.get("consignee"));
        // The text shown in the area field equals the three sent parts joined without separators.
        assertEquals(text(add, R.id.consonee_pcd_tv), saved.get("province") + saved.get("city") + saved.get("district"));
        // The screen's result code is 1.
        assertEquals(1, Shadows.shadowOf(add).getResultCode());
        // The application keeps the saved address as its current one.
        assertEquals("深南大道1号", MyApplication.getInstance().getAddressBean().getAddress());

        AddressBean old = JSON.parseObject(ADDRESS, AddressBean.class);
        // Opening with an existing address and a goods list means editing.
        AddressActivity edit = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("address", old)
                .putExtra("goodsList", new ArrayList<Goods>(goods()))).setup().get();
        // The area field is prefilled from the address's province, city and district.
        assertEquals("广东省深圳市福田区", text(edit, R.id.consonee_pcd_tv));
        // Seven digits fail the phone check.
        type(edit, R.id.consonee_phone_et, "1380000");
        edit.findViewById(R.id.btn_right).performClick();
        assertEquals("输入电话号码不合法", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.consonee_phone_et, "13900000000");
        edit.findViewById(R.id.btn_right).performClick();
        // With a goods list in the intent, saving leads on to the confirm screen.
        assertEquals(ConfirmOrderActivity.class.getName(), next(edit).getComponent().getClassName());
        // The second save sends the new phone and keeps the city from the old address.
        Map<String, String> changed = sent("addshippingaddress").get(1);
        assertEquals("13900000000", changed.get("phone"));
        assertEquals("深圳市", changed.get("city"));
    }

    /**
     * Only a literal "status":3 in DETAIL is replaced. Any other text is left untouched, and the
     * reply then keeps its own status.
     */
    static String detail(int status) {
        // detail(0) produces an unpaid order.
        return "{\"result\":\"1\",\"data\":" + MineOrdersTest.DETAIL.replace("\"status\":3", "\"status\":" + status) + "}";
    }

    /**
     * An order carrying only its number, NO1. The screen loads the rest through ofdetail.
     */
    static OrderDetailActivity openOrder() {
        Order order = new Order();
        order.setOrderno("NO1");
        return Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order", order)).setup().get();
    }

    @Test
    public void payingLeavesTheOrderUnpaid() throws Exception {
        // Status 0 leads the screen to offer payment.
        reply("ofdetail", detail(0));
        OrderDetailActivity activity = openOrder();
        // The button's label switches to payment once the detail has loaded.
        await(() -> "去支付".equals(text(activity, R.id.surebtn)));
        // No "9000" has been set in this test, so the payment is expected to fail.
        activity.findViewById(R.id.surebtn).performClick();
        // A failed payment is reported by toast.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未支付", text(activity, R.id.orderstateText));
        // After a failed payment the detail is not requested again, and no update of the order
        // state is sent.
        assertEquals(1, sent("ofdetail").size());
        assertTrue(sent("updateorderstat").isEmpty());

        // The reminder screen gets the order number, amount and pay code as extras.
        Intent remind = new Intent().putExtra("orderSn", "NO1").putExtra("amount", 90.0).putExtra("payCode", "alipay");
        OrderRemindActivity pay = Robolectric.buildActivity(OrderRemindActivity.class, remind).setup().get();
        pay.findViewById(R.id.surebtn).performClick();
        // The toast count runs from the start of the test: the first failure came from the detail
        // screen, the second comes from here.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After a failed payment the reminder screen stays open.
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void aPaidAnswerRefreshesTheOrder() throws Exception {
        reply("ofdetail", detail(0));
        // With "9000" the payment is expected to succeed.
        PayTask.setResultStatus("9000");
        OrderDetailActivity activity = openOrder();
        await(() -> "去支付".equals(text(activity, R.id.surebtn)));
        activity.findViewById(R.id.surebtn).performClick();
        // A paid order makes the detail screen request ofdetail a second time.
        await(() -> sent("ofdetail").size() == 2);
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        // The detail screen sets result code 100 after a successful payment.
        assertEquals(100, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void listAndOpenOrders() throws Exception {
        // Two orders: NO1 at status 3 and NO2 at status 0.
        reply("oflist", "{\"result\":\"1\",\"data\":[{\"orderno\":\"NO1\",\"amount\":110,\"count\":2,\"status\":3,"
                + "\"time\":1462000000},{\"orderno\":\"NO2\",\"amount\":5,\"count\":1,\"status\":0,\"time\":1462000000}]}");
        reply("ofdetail", detail(3));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        await(() -> rows(list, R.id.xListView).getCount() == 2);
        // The first load asks for page "1".
        assertEquals("1", sent("oflist").get(0).get("page"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.xListView)).getRefreshableView();
        // The row at index 1 is NO2, which shows as unpaid.
        View unpaid = rows(list, R.id.xListView).getView(1, null, rows);
        assertEquals("未支付", ((TextView) unpaid.findViewById(R.id.orderstateText)).getText().toString());
        // Position 1 in the ListView is the first row, because the pull-to-refresh header sits at
        // position 0. That row is NO1.
        rows.performItemClick(null, 1, 0);
        Intent open = Shadows.shadowOf(list).getNextStartedActivity();
        // The tapped order travels as a Serializable "order" extra.
        assertEquals("NO1", ((Order) open.getSerializableExtra("order")).getOrderno());

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        // Status 3 shows as "已收货".
        await(() -> "已收货".equals(text(detail, R.id.orderstateText)));
        assertEquals("订单编号:NO1", text(detail, R.id.ordernoText));
        // goods_layout ends up with two child views.
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.goods_layout)).getChildCount());
        detail.findViewById(R.id.logisticsLayout).performClick();
        Intent track = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), track.getComponent().getClassName());
        // The logistics screen receives the tracking number SF100 from the detail reply.
        assertEquals("SF100", track.getStringExtra("logisticsOrder"));
        // At status 3 the main button opens the comment screen.
        detail.findViewById(R.id.surebtn).performClick();
        Intent comment = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderCommentActivity.class.getName(), comment.getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so null here means no third
        // screen was started.
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
    }
}
