/*
 * Checks that the place picker refuses a place of 101 characters. The length counter goes
 * negative, and pressing the title bar's right button shows a refusal toast while the screen stays
 * open.
 */
package com.lorvemex.djs.ui.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.subpage.ActSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The activity place picker. The other jobs' tests are in ActivitiesPublishTest and ActivitiesDetailTest. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends ActivitiesTestBase {

    @Test
    public void placeLongerThanAHundredCharactersIsRefused() {
        ActSite site = open(ActSite.class, new Intent());
        // 101 characters is one past the 100 the toast allows, the shortest place that must be
        // refused.
        StringBuilder place = new StringBuilder();
        for (int i = 0; i < 101; i++) {
            place.append('x');
        }
        ((EditText) site.findViewById(R.id.site_edit_site)).setText(place);
        // Idling lets the text change reach the counter before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // At 101 characters the counter reads -1.
        assertEquals("-1", text(site, R.id.site_text_length));
        header(site).getRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请您输入的地址在100以内谢谢！", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen is still open rather than finishing.
        assertFalse(site.isFinishing());
    }
}
