/*
 * Builds ActHost, taps its cart tab, and checks which pager page is shown. It then triggers a
 * lottery result through MyApplication and reads the dialog that appears on the main looper.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The logged-in home: its tabs switch its pages, and it shows the lottery result the app broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ActHostTest {

    @Test
    public void tabsSwitchPagesAndALotteryResultIsShown() {
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewpager);
        // tab() finds the tab by its label; this one is the cart tab.
        OrderTestBase.tab(host, "购物车").performClick();
        // The cart tab selects page index 5.
        assertEquals(5, pager.getCurrentItem());

        // The third argument is the text the dialog is expected to show.
        MyApplication.getInstance().lottery("1", "中奖了", "一等奖");
        // Running the main looper lets the lottery result reach the host and open its dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("一等奖", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
