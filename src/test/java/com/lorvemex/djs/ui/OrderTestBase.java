package com.lorvemex.djs.ui;

import android.os.Looper;
import com.lorvemex.djs.R;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.robolectric.Shadows;

/** A signed-in user (u1) and the backend stand-in, for the cart, order and income screens. */
public abstract class OrderTestBase extends BackendTestBase {

    @Before
    public void signIn() {
        login.put("uid", "u1");
        login.put("token", "t1");
    }

    /**
     * Runs the main looper ten times with 20 ms pauses, about 200 ms in all, so work posted from
     * other threads can land. This is for checks that something did not happen, which a wait on a
     * condition cannot show.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The host's bottom-bar tab with this label. */
    public static View tab(ActHost host, String label) {
        // Every child of host_tabs must be a TextView, or the cast below throws.
        ViewGroup tabs = (ViewGroup) host.findViewById(R.id.host_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (label.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        // Fails the test naming the missing label.
        throw new AssertionError("no tab " + label);
    }
}
