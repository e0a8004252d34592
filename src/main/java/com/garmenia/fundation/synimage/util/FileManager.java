/*
 * Reports the directory for saved images, which is the cache-directory constant.
 */
package com.garmenia.fundation.synimage.util;

import com.garmenia.fundation.cacheManager.Constants;

public class FileManager {

	/**
	 * 获取存储图片的目录
	 */
	public static String getSaveFilePath() {
		return Constants.ENVIROMENT_DIR_CACHE;
	}


}
