/*
 * Opens the host screen with canned replies for the profile summary and the customer service
 * number, then switches to the "me" tab. It checks the shown name, coupon count, points and phone,
 * the hidden programme row, the number in the service dialog, and the profile editor started by
 * tapping the profile row.
 */
package com.lorvemex.djs.ui.mein;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.ActHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "me" page, a tab of ActHost. */
@RunWith(RobolectricTestRunner.class)
public class FraMineTest extends MineTestBase {

    @Test
    public void seeProfileAndFiguresOnTheMePage() throws Exception {
        reply("shortvcard", "{\"result\":\"1\",\"data\":{\"name\":\"Ann\",\"cpcount\":3,\"paypoint\":120,"
                + "\"angelphone\":\"13900000000\",\"isangel\":1}}");
        reply("customerservice", "{\"result\":\"1\",\"data\":{\"phone\":\"4000000000\"}}");
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        ViewGroup tabs = (ViewGroup) host.findViewById(R.id.host_tabs);
        // The tab is found by its label text rather than its position, so a change in tab order
        // does not break the test.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // The figures arrive after the tab is shown. The test therefore waits until the score view
        // exists and shows the 120 points from the reply.
        await(() -> host.findViewById(R.id.score) != null && "120".equals(text(host, R.id.score)));
        assertEquals("Ann", text(host, R.id.tv_fra_mine_name));
        assertEquals("3", text(host, R.id.coupon));
        assertEquals("13900000000", text(host, R.id.tel_phone));
        // An angel is not offered the programme again.
        assertEquals(View.GONE, host.findViewById(R.id.layout_angel).getVisibility());
        // The service number comes from its own request. Waiting for that request and idling lets
        // the reply land before the dialog reads it.
        await(() -> !sent("customerservice").isEmpty());
        idle();
        host.findViewById(R.id.layout_server).performClick();
        assertEquals("客服电话：4000000000",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // Tapping the profile row must start the profile editor.
        host.findViewById(R.id.mineLayout).performClick();
        assertEquals(EditPersonActivity.class.getName(), next(host).getComponent().getClassName());
    }
}
