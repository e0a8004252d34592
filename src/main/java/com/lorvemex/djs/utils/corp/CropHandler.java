package com.lorvemex.djs.utils.corp;

import android.app.Activity;
import android.net.Uri;

/**
 * Takes the results that CropHelper.handleResult reads from a screen's onActivityResult.
 */
public interface CropHandler {

	/** The picture is ready at uri. */
	void onPhotoCropped(Uri uri);

	/**
	 * The user backed out of the gallery, the camera or the crop.
	 */
	void onCropCancel();

	/**
	 * message says which step had nothing to work with.
	 */
	void onCropFailed(String message);

	CropParams getCropParams();

	/** The screen that starts the crop after a capture. */
	Activity getContext();
}
