/*
 * Base for the plaza and people tests. Before each test it stores a signed-in user in the login
 * store, and it provides view searches that the tests poll while waiting on screens. shows walks a
 * view tree depth-first for a visible TextView with exactly the given text. row finds the list
 * child that contains such text and returns that child, so callers can click controls inside it.
 */
package com.lorvemex.djs.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Signed in as u1 (token t1, Ann), with the view helpers of the plaza's and people's tests. */
abstract class PlazaTestBase extends PortalTestBase {

    @Before
    public void signIn() {
        // u1 with token t1 is also the pair that PeopleTest's chat server accepts. JUnit runs this
        // method before any @Before of a subclass.
        login.put("uid", "u1");
        login.put("token", "t1");
        login.put("Login_nickname", "Ann");
    }

    /** The fragment shown in a plain FragmentActivity. */
    static FragmentActivity host(Fragment fragment) {
        // A plain FragmentActivity is set up first, so its content container exists for the
        // transaction.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit only schedules the transaction; running the main looper adds the fragment, so its
        // views exist when this method returns.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** Whether a shown TextView under root has this text. */
    static boolean shows(View root, String text) {
        // Recursion stops at any view that is not VISIBLE, so text inside a hidden or gone parent
        // never matches, even when the text view itself is visible.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // This is a whole-text match: "Hello" does not match a view showing "Hello plaza".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The shown row of a list in the activity that shows this text. */
    static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    private static View row(View root, String text) {
        // Only the children currently attached to the list are searched, so a row scrolled out of
        // view gives null. A list nested inside a row is not searched.
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = row(group.getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
