package com.lorvemex.djs.xmpp.utils.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garmenia.fundation.cacheManager.Constants;
import com.lorvemex.djs.utils.corp.CropHelper;

import java.io.File;

/**
 * Takes a photo with the camera into a new file of the app's camera folder.
 */
public class Takepic {

	/** A new file in the camera folder, named by the time, for example 1700000000000.jpg. */
	public File getPhotoFile() {
		File dir = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
		// Also fine when the folder already exists. The result is not checked.
		dir.mkdirs();
		// Names are unique only per millisecond, for example 1700000000000.jpg.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/** The camera, writing its photo to file. */
	public Intent getPicFromCapture(Activity activity, File file) {
		return CropHelper.buildCaptureIntent(Uri.fromFile(file));
	}
}
