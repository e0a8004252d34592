/*
 * Callback that receives a loaded bitmap together with the ImageView it belongs to.
 */
package com.lorvemex.djs.ui.selectMorePicture;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	
	void resultImgCall(ImageView imgPicture, Bitmap bitmap);
}
