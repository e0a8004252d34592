/*
 * Records an MP4 from the back camera while showing its preview. The surface callbacks own the
 * camera: surfaceCreated opens it and starts the preview, and surfaceDestroyed ends any recording
 * and then releases it. Button clicks alternate by whether a recorder exists. The first click
 * unlocks the camera to a new MediaRecorder; the next click stops it, hands the camera back and
 * finishes.
 */
package com.lorvemex.djs.utils.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.garmenia.fundation.cacheManager.Constants;
import com.lorvemex.djs.R;
import com.normelor.base.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records a short video for a chat: the camera preview and one button, first to start, then to
 * finish. Finishing ends with RESULT_OK and the file's path in the "video_path" extra.
 */
public class VideoCameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private SurfaceView surfaceView;
	private Button recordBtn;
	private Camera camera;
	private MediaRecorder recorder;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_camera);
		surfaceView = (SurfaceView) findViewById(R.id.video_camera_surface);
		recordBtn = (Button) findViewById(R.id.video_camera_record);
		surfaceView.getHolder().addCallback(this);
		recordBtn.setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Turns the preview upright for portrait use; the recorder's orientation hint of 90
			// tags the file to match.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			ToastUtil.toasts(this, "无法打开相机");
			// Without a camera there is nothing to record, so the screen closes.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder holds the camera, so it is stopped and released before the camera is.
		stopRecording();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (recorder == null) {
			startRecording();
		} else {
			stopRecording();
			setResult(RESULT_OK, new Intent().putExtra("video_path", videoPath));
			finish();
		}
	}

	private void startRecording() {
		if (camera == null) {
			return;
		}
		File dir = new File(Constants.ENVIROMENT_DIR_SAVE);
		dir.mkdirs();
		// Each recording gets a new file, named by the current time in milliseconds.
		videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
		// Unlocking lets the recorder take the camera; releaseRecorder locks it again.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		// MediaRecorder needs this order: sources first, then the output format, then the encoders
		// and size, and prepare before start.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setVideoSize(640, 480);
		recorder.setOrientationHint(90);
		recorder.setOutputFile(videoPath);
		recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		try {
			recorder.prepare();
			recorder.start();
			recordBtn.setText(R.string.video_stop);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// Clearing the recorder makes the next click try to record again instead of stopping.
			releaseRecorder();
			ToastUtil.toasts(this, "无法录制视频");
		}
	}

	private void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopped at once after the start: nothing was written.
			}
			releaseRecorder();
		}
	}

	private void releaseRecorder() {
		recorder.release();
		recorder = null;
		camera.lock();
	}
}
