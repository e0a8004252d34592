/*
 * Checks the income screen against one income reply: the totals it shows, the withdraw button's
 * two destinations and the detail screen for the single order. The withdraw button depends on the
 * application's user bean. Until isauth is set to yes, it opens authentication. Afterwards it
 * opens withdrawal with the available amount. Tapping the order row passes the order object on to
 * the info screen.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.IncomeOrder;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.mein.AuthenticationActivity;
import com.lorvemex.djs.ui.mein.MyIncomeActivity;
import com.lorvemex.djs.ui.mein.MyIncomeOrderInfoActivity;
import com.lorvemex.djs.ui.mein.WithdrawalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Income, its orders, and the way on to withdrawing it. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends OrderTestBase {

    @Test
    public void seeIncomeAndGoOnToWithdraw() throws Exception {
        // aincome is the amount available to withdraw; it is sent as the string "35.50" and also
        // drives the withdrawal amount checked below.
        reply("income", "{\"result\":\"1\",\"data\":{\"wincome\":\"10\",\"mincome\":\"30\",\"tincome\":\"80\","
                + "\"aincome\":\"35.50\",\"ordercount\":1,\"orders\":[{\"orderno\":\"NO1\",\"amount\":\"35.5\",\"status\":3,"
                + "\"user\":\"李四\",\"consignee\":\"张三\",\"address\":\"深南大道1号\","
                + "\"goods\":[{\"name\":\"茶\",\"count\":2,\"img\":\"\"}]}]}}");
        MyIncomeActivity activity = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        // The available amount appearing is the sign that the reply has been applied to every
        // view.
        await(() -> "35.50".equals(text(activity, R.id.aincomeText)));
        // The label is built from ordercount, here 1.
        assertEquals("订单总数(1)", text(activity, R.id.orderCountText));
        // The user is not yet marked as authenticated, so the right button must lead to
        // authentication first.
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals(AuthenticationActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MyApplication.getInstance().getUserBean().setIsauth(UserBean.ISAUTH_YES);
        activity.findViewById(R.id.btn_right).performClick();
        Intent withdraw = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawalActivity.class.getName(), withdraw.getComponent().getClassName());
        // "35.50" reaches the withdrawal screen as the double 35.5 under the "money" extra.
        assertEquals(35.5, withdraw.getDoubleExtra("money", 0), 0.001);

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.xListView)).getRefreshableView();
        // Position 1, not 0, opens the one order, NO1.
        list.performItemClick(null, 1, 0);
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("NO1", ((IncomeOrder) open.getSerializableExtra("order")).getOrderno());
        MyIncomeOrderInfoActivity info = Robolectric.buildActivity(MyIncomeOrderInfoActivity.class, open).setup().get();
        // The customer name comes from the order's user field (李四), not from the consignee (张三).
        assertEquals("客户名:李四", text(info, R.id.userText));
        // One goods entry in the order gives one row.
        assertEquals(1, rows(info, R.id.xListView).getCount());
    }
}
