/*
 * Holds absolute cache and save folder paths under the root file path, prepared at class load, and
 * returns a Context's internal files and cache directories.
 */
package com.garmenia.fundation.cacheManager;

import android.content.Context;

import com.garmenia.fundation.utils.Utils;

import java.io.File;

public class Constants {

	public static String ENVIROMENT_DIR_CACHE = checkivolk(Utils.getRootFilePath() + "DJS/cache");
	public static String ENVIROMENT_DIR_SAVE = checkivolk(Utils.getRootFilePath() + "DJS/save");
	public static String ENVIROMENT_DIR_SAVE_CAMERO = checkivolk(Utils.getRootFilePath() + "DJS/save/camero");

	/**
	 * Creates only the parent folders: for DJS/cache it makes DJS.
	 */
	private static String checkivolk(String path) {
		File f = new File(path);
		if (!f.isDirectory()) {
			f.getParentFile().mkdirs();
		}
		return f.getAbsolutePath();
	}

	public static File getDir(Context context) {

		return context.getFilesDir();

	}

	public static File getCacheDir(Context context) {
		return context.getCacheDir();
	}

}
