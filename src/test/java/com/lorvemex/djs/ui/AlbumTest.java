/*
 * Tests picking pictures from an album and uploading them to a group. The Gallery provider,
 * registered under the MediaStore authority, answers every query with the paths of the JPEG files
 * that setUp writes. Act_Album lists those files' folder and opens PicturesActivity. The path
 * picked there is handed back to the album, which sends an uploadpicture request. The static
 * pictures list is the only state that setUp and the provider share, so it has to be filled before
 * any activity is built.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.selectMorePicture.Act_Album;
import com.lorvemex.djs.ui.selectMorePicture.PicturesActivity;
import com.normelor.base.view.TitleBarView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Picking pictures of an album and uploading them to a group. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends BackendTestBase {

    /**
     * Static because the provider is a separate static nested class with no reference to the test.
     * setUp clears it first, so paths from an earlier test's temporary folder never reach the
     * gallery.
     */
    private static final List<String> pictures = new ArrayList<String>();

    /** The gallery's index: the pictures' paths. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order. It returns a single DATA column
            // with one row per path, in insertion order, so a.jpg comes before b.jpg.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : pictures) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: getType and insert return null, and delete and update
            // change nothing and report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        login.put("uid", "u1");
        login.put("token", "t1");
        // A result of "1" makes each upload answer as successful.
        reply("uploadpicture", "{\"result\":\"1\",\"data\":{}}");
        // Both files go into the one "holiday" folder, which is why the album shows exactly one
        // entry.
        File folder = tmp.newFolder("holiday");
        pictures.clear();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File picture = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Each file holds a real 4x4 image compressed as JPEG at quality 90, so code that
                // decodes it gets a valid bitmap.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pictures.add(picture.getPath());
        }
        // Must run before the activities are built so that their MediaStore queries reach Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
    }

    @Test
    public void pickedPicturesOfAnAlbumAreUploadedToTheGroup() throws Exception {
        Intent open = new Intent().putExtra("groupId", "g1");
        Act_Album album = Robolectric.buildActivity(Act_Album.class, open).setup().get();
        ListView folders = (ListView) album.findViewById(R.id.lv_List);
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        Intent show = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals(PicturesActivity.class.getName(), show.getComponent().getClassName());

        PicturesActivity pick = Robolectric.buildActivity(PicturesActivity.class, show).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.photo_wall_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Row 1 is b.jpg, so only the second picture is selected, and the result must equal
        // pictures.subList(1, 2), that is [b.jpg].
        grid.getAdapter().getView(1, null, grid).performClick();
        ((TitleBarView) pick.findViewById(R.id.photo_wall_title)).getRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
        Intent picked = Shadows.shadowOf(pick).getResultIntent();
        assertEquals(pictures.subList(1, 2), picked.getStringArrayListExtra("files"));

        // Passing the intent that was started delivers the picked files to the album's
        // onActivityResult, as if PicturesActivity had returned.
        Shadows.shadowOf(album).receiveResult(show, Activity.RESULT_OK, picked);
        await(() -> !sent("uploadpicture").isEmpty());
        Map<String, String> submit = sent("uploadpicture").get(0);
        assertEquals("g1", submit.get("gid"));
        assertTrue(submit.get("picture").startsWith("[{"));

        // A second batch is submitted on its own.
        Shadows.shadowOf(album).receiveResult(show, Activity.RESULT_OK, picked);
        // Resending the same result gives a second request whose picture array has one element, so
        // the batches are not merged.
        await(() -> sent("uploadpicture").size() == 2);
        assertEquals(1, new JSONArray(sent("uploadpicture").get(1).get("picture")).length());
        // A picture that does not upload closes the batch's dialog.
        Intent gone = new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(pictures.get(0) + ".gone")));
        Shadows.shadowOf(album).receiveResult(show, Activity.RESULT_OK, gone);
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the private field named "dialog" by reflection, so renaming that field breaks this
        // check.
        await(() -> !((Dialog) ReflectionHelpers.getField(album, "dialog")).isShowing());
    }

}
