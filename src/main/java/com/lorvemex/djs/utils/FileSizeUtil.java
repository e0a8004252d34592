package com.lorvemex.djs.utils;

import java.io.File;

/**
 * The size of a file or of everything under a folder.
 */
public class FileSizeUtil {

	/**
	 * The size in the unit sizeType names: 1 bytes, 2 KB, 3 MB, 4 GB; rounded to two decimals,
	 * for example 12.5 (MB). A missing path gives 0.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		double size = getSize(new File(filePath));
		for (int i = 1; i < sizeType; i++) {
			size /= 1024;
		}
		// For example, 1536 bytes with sizeType 2 gives 1.5. A sizeType of 1 or less leaves bytes.
		return Math.round(size * 100) / 100.0;
	}

	private static long getSize(File file) {
		// A plain file or a missing path lists no children, so its own length counts, which is 0
		// when missing.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}
}
