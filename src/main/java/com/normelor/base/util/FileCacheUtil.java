package com.normelor.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folder on external storage, named once by init, with a folder for pictures.
 * Paths end with a slash.
 */
public class FileCacheUtil {

    private static FileCacheUtil instance;
    private final String rootDir;

    private FileCacheUtil(String dirName) {
        // The external storage path is read once, at init.
        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dirName + "/";
    }

    public static void init(String dirName) {
        instance = new FileCacheUtil(dirName);
    }

    /**
     * Null until init has run.
     */
    public static FileCacheUtil getInstance() {
        return instance;
    }

    public String getRootCacheDir() {
        // Makes the folder on every call, so a deleted folder comes back.
        return mkdirs(rootDir);
    }

    public String getPicCacheDir() {
        return mkdirs(rootDir + "pic/");
    }

    private static String mkdirs(String dir) {
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * A name not taken before in this run: the time in milliseconds and the extension.
     */
    public synchronized String generateFileName(String extension) {
        // The counter separates names made in the same millisecond, such as 1700000000000_0.jpg
        // and 1700000000000_1.jpg. The extension must include its dot.
        return System.currentTimeMillis() + "_" + (counter++) + extension;
    }

    private int counter;

    /**
     * Deletes everything under the cache folder and the app's external cache.
     */
    public void deleteExternalAllCache(Context context) {
        // false empties the root folders but keeps them.
        delete(new File(rootDir), false);
        File external = context.getExternalCacheDir();
        if (external != null) {
            delete(external, false);
        }
    }

    private static void delete(File file, boolean self) {
        // Null for a plain file or an unreadable folder, which is then deleted without recursing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
