/*
 * Checks several custom widgets in a bare activity that is created before each test. It covers the
 * pinyin index bar and contact grouping, face codes shown as pictures and deleted whole, the clear
 * button of an edit field, sharing with no WeChat client, and the province picker's starting
 * choice.
 */
package com.lorvemex.djs.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.region.City;
import com.lorvemex.djs.bean.region.Province;
import com.lorvemex.djs.share.ShareModel;
import com.lorvemex.djs.share.view.ShareMenuDialog;
import com.lorvemex.djs.views.emojicon.EmojiconEditText;
import com.lorvemex.djs.views.emojicon.EmojiconTextView;
import com.lorvemex.djs.views.face.FaceRelativeLayout;
import com.lorvemex.djs.views.wheel.ProvinceView;
import com.pinyin.AssortView;
import com.pinyin.HashList;
import com.pinyin.KeySort;
import com.pinyin.LanguageComparator_CN;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sends one touch event at the given point, with both its down time and event time set to now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void indexBarLetterFindsItsGroupInPinyinOrder() {
        // Groups names by the upper-cased first letter of the first character's pinyin, or by the
        // character itself when it has no pinyin. So the names fall under Z, B, L, Z and A.
        HashList<String, String> contacts = new HashList<String, String>(new KeySort<String, String>() {
            @Override
            public String getKey(String name) {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
                return (pinyin == null ? name.substring(0, 1) : pinyin[0].substring(0, 1)).toUpperCase();
            }
        });
        for (String name : Arrays.asList("张三", "Bob", "李四", "赵六", "阿明")) {
            contacts.add(name);
        }
        // Orders the groups by key, then sorts the Z group's names with the same Chinese-aware
        // comparator.
        contacts.sortKeyComparator(new LanguageComparator_CN());
        Collections.sort(contacts.getValueListIndex(contacts.indexOfKey("Z")), new LanguageComparator_CN());

        final List<String> letters = new ArrayList<String>();
        AssortView bar = new AssortView(activity);
        activity.setContentView(bar);
        bar.layout(0, 0, 40, 270); // 27 letters, 10px each: "#" then A to Z
        bar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortListener(String str) {
                letters.add(str);
            }

            @Override
            public void onTouchAssortUP() {
                letters.add("up");
            }
        });
        // Both 265 and 268 fall in the last 10-pixel band, 260 to 270, which is letter 26, Z. The
        // move stays in that band, so only one letter is reported before the up.
        touch(bar, MotionEvent.ACTION_DOWN, 20, 265);
        touch(bar, MotionEvent.ACTION_MOVE, 20, 268);
        touch(bar, MotionEvent.ACTION_UP, 20, 268);

        assertEquals(Arrays.asList("Z", "up"), letters);
        assertEquals(3, contacts.indexOfKey("Z")); // A, B, L, Z
        assertEquals(Arrays.asList("张三", "赵六"), contacts.getValueListIndex(3));
        // No name starts with Q, so its index is -1.
        assertEquals(-1, contacts.indexOfKey("Q"));
    }

    @Test
    public void faceCodesShowAsPicturesAndTheDeleteKeyRemovesAWholeFace() {
        EmojiconTextView text = new EmojiconTextView(activity);
        // The first bracketed code is a known face and becomes an image span over characters 1 to
        // 5. The second is not a face and stays plain. The text itself is unchanged; only spans
        // are added.
        text.setText("好[微笑]x[无此]");
        Spanned shown = (Spanned) text.getText();
        ImageSpan[] faces = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, faces.length);
        assertEquals(1, shown.getSpanStart(faces[0]));
        assertEquals(5, shown.getSpanEnd(faces[0]));
        assertEquals("好[微笑]x[无此]", shown.toString());

        EmojiconEditText input = new EmojiconEditText(activity);
        FaceRelativeLayout panel = new FaceRelativeLayout(activity);
        panel.setOnFaceSelectedListener(input);
        input.setText("a");
        input.setSelection(1);
        GridView grid = (GridView) panel.getChildAt(0);
        // Grid item 0 inserts the first face's code at the cursor as one picture. The last item
        // deletes, and removes the whole five-character code at once rather than only its closing
        // bracket.
        grid.performItemClick(null, 0, 0);
        assertEquals("a[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertEquals("a", input.getText().toString());
    }

    @Test
    public void clearButtonShowsWithTextAndEmptiesTheField() {
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        edit.layout(0, 0, 300, 60);
        edit.requestFocus();
        // Index 2 of the compound drawables is the right-hand one. The clear icon appears there
        // only while the field has text.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("abc");
        assertNotNull(edit.getCompoundDrawables()[2]);

        // A touch just left of the right padding edge lands on the clear icon, which empties the
        // field and hides the icon again.
        float x = edit.getWidth() - edit.getPaddingRight() - 2;
        touch(edit, MotionEvent.ACTION_DOWN, x, 30);
        touch(edit, MotionEvent.ACTION_UP, x, 30);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void shareWithoutWechatTellsTheClientIsMissing() {
        ShareModel model = new ShareModel();
        model.setTitle("t");
        model.setAppUrl("http://127.0.0.1/");
        ShareMenuDialog dialog = new ShareMenuDialog(activity);
        dialog.setShareModel(model);
        dialog.show();
        // With no WeChat client present, the share reports this in a notification, whose text is
        // checked below.
        dialog.findViewById(R.id.wechat_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.wechat_client_inavailable),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void provincePickerStartsAtTheGivenNamesAndHandsBackTheChoice() {
        Province province = new Province();
        province.setName("广东省");
        City city = new City();
        city.setName("深圳市");
        // The area name is not one the picker knows.
        City area = new City();
        area.setName("无此区");
        final String[] chosen = new String[1];
        new ProvinceView(activity, province, city, area, new ProvinceView.OnCompleteListener() {
            @Override
            public void onComplete(Province p, City c, City a) {
                chosen[0] = p.getName() + " " + c.getName() + " " + a.getName();
            }
        }).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming without turning any wheel hands back the starting selection.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown district name starts at the city's first district.
        assertEquals("广东省 深圳市 福田区", chosen[0]);
    }
}
