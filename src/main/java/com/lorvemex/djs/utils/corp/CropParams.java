package com.lorvemex.djs.utils.corp;

import android.net.Uri;

import com.normelor.base.util.FileCacheUtil;

import java.io.File;

/**
 * What a crop asks for: the file the picture is written to (uri) and a square 300 x 300 JPEG.
 */
public class CropParams {

	/**
	 * One fixed file in the picture cache serves every crop, so each new crop overwrites the one
	 * before.
	 */
	public Uri uri = Uri.fromFile(new File(FileCacheUtil.getInstance().getPicCacheDir(), "crop_cache_file.jpg"));
	public String type = "image/*";
	public String outputFormat = "JPEG";
	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = 300;
	public int outputY = 300;
}
