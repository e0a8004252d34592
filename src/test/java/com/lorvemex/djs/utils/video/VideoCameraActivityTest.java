/*
 * Starts the video camera screen, creates its preview surface by hand and presses record twice.
 * The first press leaves the screen open; the second finishes it with RESULT_OK and the path of an
 * .mp4 file.
 */
package com.lorvemex.djs.utils.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;

import com.lorvemex.djs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoCameraActivityTest {

    @Test
    public void secondPressEndsWithTheRecordedFilesPath() {
        VideoCameraActivity activity = Robolectric.setupActivity(VideoCameraActivity.class);
        // The surface-created callback is called directly, with the holder of the screen's own
        // surface view, before any press.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.video_camera_surface)).getHolder());
        activity.findViewById(R.id.video_camera_record).performClick();
        assertTrue(!activity.isFinishing());
        // The second press on the same button ends recording.
        activity.findViewById(R.id.video_camera_record).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The video_path extra names the recorded file.
        assertTrue(shadow.getResultIntent().getStringExtra("video_path").endsWith(".mp4"));
    }
}
