/*
 * Lays out a two-column waterfall list in a 310-pixel-wide activity, with a 20-pixel header and
 * four items of heights 100, 40, 30 and 50. It checks each item's left, top and width against a
 * placement worked out by hand.
 */
package com.lorvemex.djs.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvemex.djs.views.waterfall.MultiColumnListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The waterfall puts each item at the foot of its shortest column. */
@RunWith(RobolectricTestRunner.class)
public class MultiColumnListViewTest {

    /**
     * Item heights in pixels, in adapter order, chosen so that after the first item the second
     * column stays the shorter one.
     */
    private static final int[] HEIGHTS = {100, 40, 30, 50};

    @Test
    public void itemsGoToTheShortestColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiColumnListView list = new MultiColumnListView(activity, null);
        TextView header = new TextView(activity);
        header.setHeight(20);
        list.addHeaderView(header);
        // The expected positions imply that 10 is the gap between the two columns and 5 the gap
        // below each item.
        list.setColumnsNum(2, 10, 5);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return HEIGHTS.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(parent.getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHTS[position]));
                return item;
            }
        });
        // 310 pixels minus the 10-pixel gap leaves 150 per column. 600 pixels of height fit every
        // item, so all of them are laid out.
        activity.setContentView(list, new ViewGroup.LayoutParams(310, 600));
        shadowOf(Looper.getMainLooper()).idle();

        // The count includes the header: 4 items plus 1.
        assertEquals(5, list.getCount());
        assertEquals(5, list.getChildCount());
        // Entry 0 is the header, which the loop skips by starting at 1. Item 1 (100 high) opens
        // column 0 at 20, below the header. Item 2 goes to the empty column 1 at left 160 (150 +
        // 10). Column 1 then ends at 20 + 40 + 5 = 65, still short of column 0, so it takes item
        // 3, and at 65 + 30 + 5 = 100 it takes item 4 too.
        int[][] expected = {{0, 20}, {0, 20}, {160, 20}, {160, 65}, {160, 100}};
        for (int i = 1; i < expected.length; i++) {
            View item = list.getChildAt(i);
            assertEquals("left of item " + i, expected[i][0], item.getLeft());
            assertEquals("top of item " + i, expected[i][1], item.getTop());
            assertEquals(150, item.getWidth());
        }
        assertEquals(4, list.getLastVisiblePosition());
    }
}
