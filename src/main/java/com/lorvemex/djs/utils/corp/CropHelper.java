package com.lorvemex.djs.utils.corp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the gallery, camera and crop intents of a CropParams and turns their results into
 * CropHandler calls. The screens start them with fixed request codes: 127 crop (from the gallery,
 * or after a capture), 128 capture then crop, 129 gallery without crop, 130 capture without crop.
 */
public class CropHelper {

	private static final int REQUEST_CROP = 127;
	private static final int REQUEST_CAMERA = 128;
	private static final int REQUEST_PICK = 129;
	private static final int REQUEST_CAPTURE = 130;

	/**
	 * Called from onActivityResult with every result; codes other than 127 to 130 are left to the
	 * screen.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// Only request codes 127 to 130 are handled, and only when there is a handler.
		if (handler == null || requestCode < REQUEST_CROP || requestCode > REQUEST_CAPTURE) {
			return;
		}
		// A cancel of any of the four steps is reported. Other results that are not OK are dropped
		// without a call.
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		CropParams params = handler.getCropParams();
		if (params == null) {
			handler.onCropFailed("CropParams is null");
			return;
		}
		switch (requestCode) {
		// The photo is already at params.uri. It is cropped onto that same file, and the result
		// comes back later as 127.
		case REQUEST_CAMERA:
			Activity activity = handler.getContext();
			if (activity == null) {
				handler.onCropFailed("No screen to crop in");
			} else {
				activity.startActivityForResult(buildCropIntent(
						new Intent("com.android.camera.action.CROP").setDataAndType(params.uri, params.type),
						params), REQUEST_CROP);
			}
			break;
		// Without a crop, the gallery's own uri is passed on; nothing is copied to params.uri.
		case REQUEST_PICK:
			if (data == null || data.getData() == null) {
				handler.onCropFailed("No picture picked");
			} else {
				handler.onPhotoCropped(data.getData());
			}
			break;
		// For 127 and 130 the picture was written to params.uri.
		default:
			handler.onPhotoCropped(params.uri);
			break;
		}
	}

	/** Deletes the file at uri, so an earlier crop is not read back as the new one. */
	public static void clearCachedCropFile(Uri uri) {
		if (uri != null) {
			// Only the uri's path is used, so this needs a file uri.
			new File(uri.getPath()).delete();
		}
	}

	/** The gallery, cropping the picked picture into params.uri. */
	public static Intent buildCropFromGalleryIntent(CropParams params) {
		return buildCropIntent(buildFromGalleryIntent(params), params);
	}

	/** The gallery, without crop: the result's data is the picked picture. */
	public static Intent buildFromGalleryIntent(CropParams params) {
		return new Intent(Intent.ACTION_GET_CONTENT).setType(params.type);
	}

	/** The camera, writing the photo to uri. */
	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	private static Intent buildCropIntent(Intent intent, CropParams params) {
		// return-data false together with EXTRA_OUTPUT asks for the crop in params.uri, which is
		// where the default case reads it.
		return intent.putExtra("crop", "true")
				.putExtra("scale", true)
				.putExtra("aspectX", params.aspectX)
				.putExtra("aspectY", params.aspectY)
				.putExtra("outputX", params.outputX)
				.putExtra("outputY", params.outputY)
				.putExtra("outputFormat", params.outputFormat)
				.putExtra("noFaceDetection", true)
				.putExtra("return-data", false)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	/** The picture at uri, or null when it cannot be read. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closed even when decoding fails; decodeStream gives null for data it cannot
				// read.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
