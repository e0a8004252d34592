package com.garmenia.fundation.cacheManager;

import com.garmenia.fundation.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Replies cached on disk by URL (or action name), at Constants.ENVIROMENT_DIR_CACHE followed by
 * the MD5 of the URL. A cached reply answers only while it is younger than its model's lifetime.
 */
public class ConfigCacheUtil {

    public enum ConfigCacheModel {
        /** Five minutes. */
        CONFIG_CACHE_MODEL_SHORT(5 * 60 * 1000L),
        /** Always asks the server. */
        CONFIG_CACHE_REFRUSH_TIMEOUT(0);

        final long lifetime;

        ConfigCacheModel(long lifetime) {
            this.lifetime = lifetime;
        }
    }

    private static File cacheFile(String url) {
        return new File(Constants.ENVIROMENT_DIR_CACHE + Utils.MD5Str(url));
    }

    /**
     * The cached reply for the URL while it is younger than the model's lifetime, else null.
     */
    public static String getUrlCache(String url, ConfigCacheModel model) {
        File file = cacheFile(url);
        // lastModified is 0 for a missing file, and isFile rejects that case anyway. A negative
        // age, from a clock set back, also counts as a miss.
        long age = System.currentTimeMillis() - file.lastModified();
        // With lifetime 0, age >= 0 whenever age is not negative, so REFRUSH_TIMEOUT never reads
        // the cache.
        if (!file.isFile() || age < 0 || age >= model.lifetime) {
            return null;
        }
        try {
            return FileUtils.readTextFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    public static void setUrlCache(String data, String url) {
        try {
            FileUtils.writeTextFile(cacheFile(url), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
