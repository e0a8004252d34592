package com.lorvemex.djs.utils.corp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.lorvemex.djs.utils.TakePhotoUtil;

/**
 * Local paths of picked pictures.
 */
public class CropFileUtils {

	/**
	 * The file path a uri stands for: a file uri's own path, or the gallery's path for a content
	 * uri; null when there is none.
	 */
	public static String getSmartFilePath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already holds the path, so the gallery is not asked.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any runtime failure of the lookup gives null, the same as a uri with no path.
		try {
			return TakePhotoUtil.getPathFromAlbum(activity, new Intent(null, uri));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
