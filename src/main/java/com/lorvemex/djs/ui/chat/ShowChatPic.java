/*
 * Full-screen image viewer that reads the "url" extra, logs it, loads it into a gesture-enabled
 * image view through the shared Universal Image Loader instance, and closes the screen when the
 * image is tapped.
 */
package com.lorvemex.djs.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.normelor.base.util.Logger;
import com.lorvemex.djs.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

/**
 * 聊天查看图片
 */
public class ShowChatPic extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_chat_pic);
		String url=getIntent().getStringExtra("url");
		Logger.d("ShowChatPic", url);
		GestureImageView iv = (GestureImageView) findViewById(R.id.iv);
		ImageLoader.getInstance().displayImage(url, iv);
		iv.setOnClickListener(new View.OnClickListener() {              
			@Override
			public void onClick(View v) {
				finish();
			} 
		});
	}
}
