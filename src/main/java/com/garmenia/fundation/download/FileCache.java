/*
 * Names saved files by the MD5 of their URL plus an .amr suffix inside the save directory, and
 * uses FileManager's save path as the cache directory.
 */
package com.garmenia.fundation.download;

import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.synimage.util.FileManager;
import com.garmenia.fundation.utils.Utils;

public class FileCache extends AbstractFileCache {

	@Override
	public String getSavePath(String url) {
		String md5_name = Utils.MD5Str(url);
		return Constants.ENVIROMENT_DIR_SAVE + "/" + md5_name + ".amr";
	}

	@Override
	public String getCacheDir() {
		return FileManager.getSaveFilePath();
	}

}
