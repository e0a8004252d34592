/*
 * Starts the system gallery picker or camera for a result, and turns a gallery result back into a
 * file path.
 */
package com.lorvemex.djs.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.normelor.base.util.FileCacheUtil;

import java.io.File;

public class TakePhotoUtil {

	/**调出系统相册，选择图片
	 * @param activity
	 * @param requestCode
	 */
	public static void intentToAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}
	/**调出系统照相机，拍摄图片
	 * @param activity
	 * @param requestCode
	 * @return 图片的路径
	 */
	public static String intentToCamera(Activity activity, int requestCode) {
		// The camera writes the photo to this new file in the picture cache directory. The caller
		// must keep the returned path and read the photo from it when the result arrives.
		File file = new File(FileCacheUtil.getInstance().getPicCacheDir(),
				FileCacheUtil.getInstance().generateFileName(".png"));
		Intent intent = new Intent();
		//指定开启系统相机的Action  
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		//拍照后 自动将图片保存到 指定的uri路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
		return file.getPath();
	}
	/**根据选图返回的Intent返回图片在本地的实际路径
	 * @param activity
	 * @param intent
	 * @return
	 */
	public static String getPathFromAlbum(Activity activity, Intent intent) {
		// Returns null when either argument is null or when the query gives no cursor.
		if (null != activity && null != intent) {
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the activity's lifecycle. Only the DATA column of
			// the first row is returned.
			Cursor cursor = activity.managedQuery(intent.getData(), proj, null, null, null);
			if (null != cursor) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}
		}
		return null;
	}
}
