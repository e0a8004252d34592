package com.garmenia.fundation.download;

import java.io.File;

/**
 * Where a downloaded URL is kept: getSavePath names the file, getCacheDir the cache folder.
 */
public abstract class AbstractFileCache {

    public abstract String getSavePath(String url);

    public abstract String getCacheDir();

    /**
     * The file for the URL, its folder made if missing.
     */
    public File getFile(String url) {
        File file = new File(getSavePath(url));
        // Makes every missing parent folder; the file itself is not created.
        file.getParentFile().mkdirs();
        return file;
    }
}
