package com.lorvemex.djs.utils.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.plaza.Video;

/**
 * Plays a video: the local file in the "video_path" extra (one this user sent), else the address
 * of the Video in the "video" extra.
 */
public class VideoPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);
		VideoView videoView = (VideoView) findViewById(R.id.video_play_view);
		videoView.setMediaController(new MediaController(this));
		String path = getIntent().getStringExtra("video_path");
		// A local path takes precedence over the Video extra.
		if (path != null) {
			videoView.setVideoPath(path);
		} else {
			Video video = (Video) getIntent().getSerializableExtra("video");
			// There is nothing to play, so the screen closes at once.
			if (video == null || video.getVideo() == null) {
				finish();
				return;
			}
			videoView.setVideoURI(Uri.parse(video.getVideo()));
		}
		// VideoView holds the start until the video is prepared.
		videoView.start();
	}
}
