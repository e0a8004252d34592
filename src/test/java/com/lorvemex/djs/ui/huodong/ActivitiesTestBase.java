/*
 * Shared setup and helpers for the activity screens' tests. Each test runs signed in as u1.
 * Replies for activity lists and details are built from JSON templates dated next year. Helpers
 * open screens, click views, pass a finished screen's result back to its caller and pick dates in
 * dialogs, and most of them idle the main looper after acting, so posted work and listeners finish
 * before a test asserts.
 */
package com.lorvemex.djs.ui.huodong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.BackendTestBase;
import com.lorvemex.djs.views.TitleBarView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The backend stand-in, signed in as u1, and the helpers of the activities' tests. */
abstract class ActivitiesTestBase extends BackendTestBase {

    /**
     * Next year, so every begin, end and join-end time in the templates lies in the future
     * whenever the tests run.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * One list row, filled by String.format with the id, the title and then the year twice: first
     * for the end time, then for the begin time.
     */
    static final String ROW = "{\"id\":\"%s\",\"title\":\"%s\",\"smallpicture\":\"\",\"endtime\":\"%d-06-01 12:00\","
            + "\"joincount\":3,\"address\":\"Hall\",\"begintime\":\"%d-06-01 10:00\",\"creater\":\"u1\",\"creatername\":\"Ann\","
            + "\"createravatar\":\"\",\"type\":\"\",\"datetime\":\"\",\"joining\":1,\"recommend\":0,\"viewercount\":5,"
            + "\"joinBusCount\":0,\"activityType\":\"C\"}";

    /**
     * Runs before each test, so every screen it opens sees a signed-in user with a token.
     */
    @Before
    public void signIn() {
        login.put("uid", "u1");
        login.put("token", "t1");
    }

    /**
     * Takes ids and titles in pairs: rows("a1", "Fair", "a2", "Talk") gives two rows joined by a
     * comma inside a reply whose result is "1". No arguments give an empty list. An odd count
     * throws ArrayIndexOutOfBoundsException when the last id looks for its title.
     */
    static String rows(String... idAndTitle) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < idAndTitle.length; i += 2) {
            s.append(i == 0 ? "" : ",").append(String.format(ROW, idAndTitle[i], idAndTitle[i + 1], YEAR, YEAR));
        }
        return "{\"result\":\"1\",\"data\":{\"activities\":[" + s + "]}}";
    }

    /**
     * A detail reply where only the creator, the joined flag and the joins list vary. joins goes
     * in unquoted, so it must already be JSON, such as "[]".
     */
    static String detail(String creater, int joined, String joins) {
        return "{\"result\":\"1\",\"data\":{\"title\":\"Fair\",\"gid\":\"g1\",\"joinedBus\":0,\"address\":\"Hall\","
                + "\"begintime\":\"" + YEAR + "-06-01 10:00\",\"endtime\":\"" + YEAR + "-06-01 12:00\",\"joinendtime\":\""
                + YEAR + "-05-31 10:00\",\"type\":\"信息产业\",\"limit\":\"50\",\"largepicture\":\"http://127.0.0.1:9090/files/l.jpg\","
                + "\"content\":\"Talks\",\"joining\":1,\"isEnd\":0,\"activityType\":\"C\",\"joined\":" + joined + ",\"creater\":\""
                + creater + "\",\"creatername\":\"Ann\",\"joins\":" + joins + ",\"viewers\":[{\"uid\":\"u3\",\"name\":\"Cy\","
                + "\"avatar\":\"\"}],\"joinBusers\":[]}}";
    }

    /**
     * buildActivity(...).setup() takes the screen through create, start and resume, so its views
     * exist and are laid out when it is returned.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it with request. */
    static void back(Activity caller, Intent request, Activity finished) {
        // The finished screen's result code and intent are read from its shadow and delivered to
        // the caller's onActivityResult. request should be the intent the caller started for a
        // result, because the request code is looked up from it.
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view, then runs whatever the click posted to the main looper.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static TitleBarView header(Activity activity) {
        // The title bar; tests press its right button to confirm a screen.
        return (TitleBarView) activity.findViewById(R.id.header);
    }

    static ListView list(Activity activity) {
        // The lists sit inside a pull-to-refresh wrapper, and the adapter and rows belong to the
        // inner ListView returned here.
        return ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
    }

    /**
     * Counts data rows only. It returns -1 while no adapter is set; otherwise it subtracts headers
     * and footers, so 5 adapter entries with one header and one footer give 3.
     */
    static int rowCount(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null if there is none. pickTime uses it to reach the pickers inside a dialog's
     * window.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a day of next year and an hour in the date-and-time dialog the row opens. */
    static void pickTime(Activity activity, int row, int month, int day, int hour) {
        // The row is expected to open an AlertDialog containing a DatePicker and a TimePicker;
        // otherwise the cast or a null picker makes the test fail here.
        click(activity, row);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // month is 1 to 12, but DatePicker counts months from 0, so June is passed as 6 and set as
        // 5.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(YEAR, month - 1, day);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        // Minutes are always set to zero, so only whole hours can be picked.
        time.setMinute(0);
        // The positive button confirms the choice, and idling lets its listener run before the
        // caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
