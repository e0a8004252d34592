package com.lorvemex.djs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;

import com.lorvemex.djs.utils.corp.CropFileUtils;
import com.normelor.base.util.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales pictures down on decoding, turns them upright and saves them for upload.
 */
public class ImageTools {

	/** Pictures for upload are saved at no more than this many KB, while the quality allows. */
	private static final int MAX_UPLOAD_KB = 100;

	/**
	 * The picture at path, decoded no larger than needed to fill the screen; null if unreadable.
	 */
	public static Bitmap getCompressImage(Context context, String path) {
		DensityUtil density = DensityUtil.getInstance(context);
		return decodeFile(path, density.getWindowWidth(), density.getWindowHeight());
	}

	/**
	 * The picture at path, decoded no larger than needed for 480 x 800; null if unreadable.
	 */
	public static Bitmap getSmallBitmap(String path) {
		return decodeFile(path, 480, 800);
	}

	/**
	 * A drawable resource decoded no larger than the screen, for a full-screen background.
	 */
	public static BitmapDrawable getBackgroundDrawable(Context context, int resId) {
		DensityUtil density = DensityUtil.getInstance(context);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels, so the sample size is known
		// before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = sampleSize(options, density.getWindowWidth(), density.getWindowHeight());
		options.inJustDecodeBounds = false;
		return new BitmapDrawable(context.getResources(),
				BitmapFactory.decodeResource(context.getResources(), resId, options));
	}

	private static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels, so the sample size is known
		// before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing file or one that is not a picture leaves no size, and null is returned without
		// a second decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The largest power of two that still leaves both sides at least the requested size, for
	 * example 4000 x 3000 for 1080 x 1920 gives 2.
	 */
	private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		// Halving stops before either side would fall below the request. For 480 x 800, 4000 x
		// 3000 stops at 2, since 3000 / 4 = 750 is under 800.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * The bitmap turned as the picture's EXIF orientation says. The picture is read from path,
	 * else from uri (through the activity's resolver when one is given); a picture without
	 * orientation gives the bitmap back unchanged, a null bitmap gives null.
	 */
	public static Bitmap autoFixOrientation(Bitmap bitmap, Activity activity, Uri uri, String path) {
		if (bitmap == null) {
			return null;
		}
		// A given path wins over uri. Without an activity, the uri's own path is tried.
		if (path == null && uri != null) {
			path = activity != null ? CropFileUtils.getSmartFilePath(activity, uri) : uri.getPath();
		}
		int degree = 0;
		// Only the three rotations are handled; any other orientation leaves degree 0 and the
		// bitmap unchanged.
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			// No path, or not a readable picture: left as it is.
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter true smooths the turned pixels. The input bitmap is neither changed nor recycled
		// here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The bitmap scaled to width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Saves the bitmap as a JPEG, lowering the quality from 80 in steps of 10 (down to 10) until
	 * it takes no more than 100 KB.
	 */
	public static void compressBmpToFile(Bitmap bitmap, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 80;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Sizes are compared in whole KB, so up to 103,423 bytes counts as 100 and passes. At
		// quality 10 the loop stops even if the output is still larger.
		while (baos.size() / 1024 > MAX_UPLOAD_KB && quality > 10) {
			// reset drops the earlier attempt's bytes so only the newest JPEG is measured and
			// written.
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		try {
			// Write errors are printed, not thrown, so the caller is not told of them.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
