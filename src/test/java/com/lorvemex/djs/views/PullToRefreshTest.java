/*
 * Exercises two pull-to-refresh lists with synthetic drags. The library list, in BOTH mode, calls
 * its pull-down and pull-up listeners and stays refreshing until it is told the refresh is
 * complete. The gone-header list refreshes on a drag down and loads more from its footer, once per
 * load until stopLoadMore. Listeners append to a shared list so the order of events can be
 * asserted.
 */
package com.lorvemex.djs.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.views.view.GoneHeaderXListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pulling a list down refreshes it and pulling it up (or reaching its end) loads more. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private final List<String> calls = new ArrayList<String>();

    /**
     * Sends a down, ten evenly spaced moves 10 ms apart, then an up 120 ms after the start, all at
     * x = 50; from 100 to 500 each move covers 40 pixels. Idling one second of looper time lets
     * release animations and listener callbacks run.
     */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void libraryListRefreshesOnPullDownAndLoadsMoreOnPullUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView list = new PullToRefreshListView(activity);
        // BOTH allows pulls from the top and from the bottom. With only two rows the list is at
        // both ends at once, so either drag direction can trigger.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("more");
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // A 400-pixel drag down triggers the pull-down listener, and the list stays refreshing
        // until onRefreshComplete.
        drag(list, 100, 500);
        assertEquals("[refresh]", calls.toString());
        assertTrue(list.isRefreshing());
        // Completing clears the refreshing state, so the next pull starts from rest.
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());

        // The same distance dragged upward triggers the pull-up listener.
        drag(list, 500, 100);
        assertEquals("[refresh, more]", calls.toString());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void goneHeaderListRefreshesOnPullDownAndLoadsMoreFromItsFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoneHeaderXListView list = new GoneHeaderXListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setXListViewListener(new GoneHeaderXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // A 500-pixel drag down pulls the header far enough to refresh.
        drag(list, 100, 600);
        assertEquals("[refresh]", calls.toString());
        list.stopRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Once stopRefresh has run and the looper is idle, the header (the first child) has
        // collapsed back to zero height.
        assertEquals(0, list.getChildAt(0).getHeight());

        // The footer view is the first child of the list's last child; clicking it loads more.
        View footer = ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
        footer.performClick();
        // The second click adds nothing while the first load is still running. After stopLoadMore,
        // the next click loads again.
        footer.performClick();
        assertEquals("[refresh, more]", calls.toString());
        list.stopLoadMore();
        footer.performClick();
        assertEquals("[refresh, more, more]", calls.toString());
    }
}
