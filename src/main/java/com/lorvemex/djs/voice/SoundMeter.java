package com.lorvemex.djs.voice;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records a voice message from the microphone into an AMR file and tells its level.
 */
public class SoundMeter {

	private MediaRecorder recorder;

	/**
	 * Starts recording into the file at path; a recording already running goes on.
	 */
	public void start(String path) {
		// A second start while recording is ignored, and its path is not used.
		if (recorder != null) {
			return;
		}
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, format, encoder, file, then prepare and start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// After a failure the recorder is null, so the next start tries again and getAmplitude
			// gives 0.
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any sound was taken: the file stays empty.
			}
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * The loudest level since the last call, scaled to 0 to about 12 (the chat screens' volume
	 * steps); 0 when not recording.
	 */
	public double getAmplitude() {
		// getMaxAmplitude goes up to 32767, and 32767 / 2700 is about 12.1.
		return recorder == null ? 0 : recorder.getMaxAmplitude() / 2700.0;
	}
}
