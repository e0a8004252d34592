/*
 * init must run once, before any display call, to configure the shared ImageLoader with default
 * options. Each display call then builds its own options from the same builder, and the rounded
 * variants add a RoundedBitmapDisplayer on top.
 */
package com.normelor.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows network images through the Universal Image Loader, cached in memory and on disk.
 */
public class ImageLoadUtil {

    /**
     * Created eagerly; the class holds no state of its own, so one instance serves every caller.
     */
    private static final ImageLoadUtil instance = new ImageLoadUtil();

    public static void init(Context context) {
        // Uses the application context so the loader does not keep an activity alive.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(builder(0).build()).build());
    }

    public static ImageLoadUtil getInstance() {
        return instance;
    }

    /**
     * One resource serves as the loading, empty-URL and failure image, and 0 shows none. Images
     * are cached in memory and on disk and decoded as RGB_565, which takes two bytes per pixel and
     * has no alpha channel.
     */
    private static DisplayImageOptions.Builder builder(int defaultRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Options with a default picture and corners rounded by the given radius in pixels.
     */
    public DisplayImageOptions getOptions(int defaultRes, int radius) {
        return builder(defaultRes).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    public void displayImgWithDefault(String url, ImageView imageView, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, builder(defaultRes).build());
    }

    public void displayRoundImg(String url, ImageView imageView, int radius) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(0, radius));
    }

    public void displayRoundImgWithDefault(String url, ImageView imageView, int defaultRes) {
        // Always uses a fixed radius of 10 pixels.
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultRes, 10));
    }
}
