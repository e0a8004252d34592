/*
 * Checks, under Robolectric, that picking one photo on the photo wall and confirming hands back
 * result code 22 with that photo's path. A fake media provider feeds the grid. The test clicks a
 * cell, then the title bar's right button, and reads the result from the activity's shadow.
 */
package com.normelor.base.photopick.ui;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.normelor.base.R;
import com.normelor.base.view.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest {

    /** The gallery's index, holding two pictures. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and order, so every query gets these two rows with new.jpg
         * first. Each row holds one value, so a projection of more than one column makes addRow
         * throw.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/new.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/old.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void confirmReturnsThePickedPathsWithCode22() {
        // Registered before setupActivity, which runs the activity up to resume, so the grid's
        // first query already reaches this provider under the authority media.
        Robolectric.setupContentProvider(Gallery.class, "media");
        PhotoWallActivity activity = Robolectric.setupActivity(PhotoWallActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.photo_wall_grid);
        // Child 1 is the second cell, which is old.jpg in the cursor order above.
        grid.getChildAt(1).findViewById(R.id.photo_wall_item_layout).performClick();
        ((TitleBarView) activity.findViewById(R.id.photo_wall_title)).getRightBtn().performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(22, shadow.getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/old.jpg"), shadow.getResultIntent().getStringArrayListExtra("paths"));
    }
}
