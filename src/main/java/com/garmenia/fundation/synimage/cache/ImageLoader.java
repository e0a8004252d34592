package com.garmenia.fundation.synimage.cache;

import android.content.Context;
import android.widget.ImageView;

import com.normelor.base.util.ImageLoadUtil;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Shows network images through the Universal Image Loader, with its memory and disk caches.
 */
public class ImageLoader {

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public ImageLoader(Context context) {
        if (!loader.isInited()) {
            ImageLoadUtil.init(context);
        }
    }

    /**
     * With isLoadOnlyFromCache the image shows only when it is already cached.
     */
    public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        if (!isLoadOnlyFromCache || DiskCacheUtils.findInCache(url, loader.getDiskCache()) != null
                || !MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty()) {
            loader.displayImage(url, imageView);
        }
    }

    public void clearCache() {
        loader.clearMemoryCache();
        loader.clearDiskCache();
    }
}
