package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The home page and list helpers of the portal's tests. */
abstract class PortalTestBase extends BackendTestBase {

    /** Taps an entry of the home page, the first page of ActHost, and starts the screen it opens. */
    static <T extends Activity> T fromHome(int entry, Class<T> screen) {
        // A new host is built on each call, so no state carries over from an earlier screen.
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        host.findViewById(entry).performClick();
        return follow(host, screen);
    }

    /** Starts the screen that the last tap on this one asked for, with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Reading the started intent uses it up, so a second call sees the next one. A wrong
        // screen fails here, not later when it is built.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's own rows, without the pull-to-refresh header and footer. */
    static Adapter rows(PullToRefreshListView list) {
        Adapter adapter = list.getRefreshableView().getAdapter();
        // The pull-to-refresh list wraps its adapter with a header and a footer, which would
        // otherwise add to the count. Before an adapter is set, this returns null.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
