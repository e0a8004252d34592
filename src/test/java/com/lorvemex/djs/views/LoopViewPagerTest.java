/*
 * Builds a looping pager with three text pages in a bare activity and moves to the last page. One
 * animated step further must land on page 0, judged both by index and by which page sits at the
 * scroll offset. Finally, an index of -1 must wrap to the last page.
 */
package com.lorvemex.djs.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner pager goes round: one page on from the last comes the first, one back from the first the last. */
@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

    @Test
    public void stepPastTheLastPageWrapsToTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopViewPager pager = new LoopViewPager(activity);
        // A three-page adapter whose page texts name their positions, so the page on screen can be
        // identified.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        // Idling lets the first layout create the pages.
        shadowOf(Looper.getMainLooper()).idle();

        // Jumping without animation puts the pager straight on the last page, index 2.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        // What HomeFragment2's banner timer does every four seconds.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        // Robolectric's SystemClock.sleep advances the test clock without real waiting, past the
        // end of the scroll animation; the computeScroll calls then let the scroller finish and
        // settle.
        SystemClock.sleep(2000);
        pager.computeScroll();
        pager.computeScroll();

        // Index 3 in a three-page loop wraps to 0.
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = null;
        // The child whose left edge matches the current scroll position is the page on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) {
                shown = (TextView) child;
            }
        }
        assertEquals("page 0", shown.getText().toString());
        // Stepping back from the first page wraps the other way: -1 becomes 2.
        pager.setCurrentItem(-1, false);
        assertEquals(2, pager.getCurrentItem());
    }
}
