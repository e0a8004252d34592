/*
 * Drives the crop helper's result handling with a handler that records its callbacks. A camera
 * result (128) starts the crop screen for request 127, aimed at the params' uri. A crop result
 * (127) reports that uri. A gallery result (129) reports the picked picture, or a failure when it
 * carries no data, and code 130 with RESULT_CANCELED reports a cancel. A request code outside
 * these is ignored even with a cancel.
 */
package com.lorvemex.djs.utils.corp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropHelperTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final CropParams params = new CropParams();
    /**
     * Each callback appends an entry here, so the tests can assert both the order and the number
     * of callbacks.
     */
    private final List<String> calls = new ArrayList<String>();

    private final CropHandler handler = new CropHandler() {
        @Override public void onPhotoCropped(Uri uri) { calls.add("cropped " + uri); }
        @Override public void onCropCancel() { calls.add("cancel"); }
        @Override public void onCropFailed(String message) { calls.add("failed"); }
        @Override public CropParams getCropParams() { return params; }
        @Override public Activity getContext() { return activity; }
    };

    @Test
    public void captureIsCroppedIntoTheParamsFileThenReported() {
        // A camera result with no data intent reports nothing yet; it only starts the crop screen.
        CropHelper.handleResult(handler, 128, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(127, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(params.uri, crop.intent.getData());
        // The crop both reads from and writes to the same params uri.
        assertEquals(params.uri, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        // Nothing is reported until the crop screen returns.
        assertTrue(calls.isEmpty());

        CropHelper.handleResult(handler, 127, Activity.RESULT_OK, null);
        // The crop screen's own result then reports the uri it was told to write to.
        assertEquals("cropped " + params.uri, calls.get(0));
    }

    @Test
    public void galleryPickWithoutCropReportsThePickedPicture() {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The first call carries a picked uri, the second has no data and counts as a failure, and
        // the third is a cancel. The recorded order shows each call reports at once.
        CropHelper.handleResult(handler, 129, Activity.RESULT_OK, new Intent().setData(picked));
        CropHelper.handleResult(handler, 129, Activity.RESULT_OK, null);
        CropHelper.handleResult(handler, 130, Activity.RESULT_CANCELED, null);
        assertEquals("[cropped " + picked + ", failed, cancel]", calls.toString());
    }

    @Test
    public void otherScreensResultsAreLeftAlone() {
        // Code 10 is not one of 127 to 130, so neither result code 1 with data nor a cancel leads
        // to a callback or a started screen.
        CropHelper.handleResult(handler, 10, 1, new Intent());
        CropHelper.handleResult(handler, 10, Activity.RESULT_CANCELED, null);
        assertTrue(calls.isEmpty());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }
}
