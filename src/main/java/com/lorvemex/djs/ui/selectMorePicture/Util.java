/*
 * Reads the gallery index once per call and groups picture paths by their parent folder, for the
 * album screens.
 */
package com.lorvemex.djs.ui.selectMorePicture;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures, from the gallery's index.
 */
public class Util {

	private Context context;

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * The pictures grouped by folder, newest first; null when the gallery cannot be read.
	 */
	public List<FileTraversal> LocalImgFileList() {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return null;
		}
		// Insertion order keeps the folders in the order of their newest picture, since rows
		// arrive newest first. For example, /sdcard/DCIM/Camera/a.jpg goes under the key
		// /sdcard/DCIM/Camera, with the name Camera.
		Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path == null) {
				continue;
			}
			File parent = new File(path).getParentFile();
			// Paths with no parent folder all fall into one group, whose key and name are empty.
			String folder = parent == null ? "" : parent.getPath();
			FileTraversal ft = folders.get(folder);
			if (ft == null) {
				ft = new FileTraversal();
				ft.filename = parent == null ? "" : parent.getName();
				folders.put(folder, ft);
			}
			ft.filecontent.add(path);
		}
		cursor.close();
		return new ArrayList<FileTraversal>(folders.values());
	}
}
