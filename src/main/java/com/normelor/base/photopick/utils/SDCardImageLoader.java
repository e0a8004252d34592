/*
 * Loads local image files into ImageViews at reduced size through one shared static instance.
 * loadImage asks loadDrawable for the path; a cached bitmap is shown at once. Otherwise the view
 * gets a placeholder while one of four pool threads decodes the file and stores it in a byte-sized
 * LRU cache. That thread then posts a callback through a Handler, which sets the bitmap only if
 * the view still carries the same path tag. Screen size and context come from whichever caller
 * last called getSDCardImageLoader, and releaseResoucese drops pending callbacks and empties the
 * cache.
 */
package com.normelor.base.photopick.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.normelor.base.R;
import com.normelor.base.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @class 瀑布流 图片加载操作类
 */
public class SDCardImageLoader {

    /**
     * Built eagerly during class initialization, so the Handler field is bound to the looper of
     * the thread that first initializes this class.
     */
    private static SDCardImageLoader loader = new SDCardImageLoader();
    private LruCache<String, Bitmap> imageCache;
    private Context context;
    private ExecutorService executorService = Executors.newFixedThreadPool(4);
    private Handler handler = new Handler();

    private int screenW;
    private int screenH;

    private SDCardImageLoader() {
        // The cache limit is one eighth of the heap in bytes, e.g. a 256 MB heap allows 32 MB of
        // decoded bitmaps; sizeOf must return bytes to match this unit.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        imageCache = new LruCache<String, Bitmap>(cacheSize) {
            // 按字节计算缓存大小
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * 获取单例的图片加载器对象
     *
     * @param context
     * @return
     */
    public static SDCardImageLoader getSDCardImageLoader(Context context, int screenW, int screenH) {
        // Every call overwrites the screen size and context for all users of the instance; only
        // the application context is kept, so the singleton holds no Activity.
        synchronized (loader) {
            if (loader == null) {
                loader = new SDCardImageLoader();
            }
            loader.screenW = screenW;
            loader.screenH = screenH;
            loader.context = context.getApplicationContext();
        }
        return loader;
    }

    /**
     * 加载图片的回调
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap bitmap);

        public void imageNullLoad();
    }

    /**
     * 异步加载图片
     *
     * @param smallRate 图片缩小倍数
     * @param filePath  图片路径
     * @param callback  图片加载完后的回调函数
     * @return
     */
    private Bitmap loadDrawable(final int smallRate, final String filePath, final ImageCallback callback) {
        Bitmap bm = null;

        if (filePath != null) {
            // A cache hit returns the bitmap synchronously and never calls the callback; a miss
            // returns null at once and delivers the result later through the callback.
            if (imageCache.get(filePath) != null) {
                Logger.e("imageCache", "get----------------------");
                bm = imageCache.get(filePath);
            } else {
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logger.e("executorService", "submit----------------------");
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            // The first pass reads only the dimensions; a file yielding zero width
                            // or height gets no callback at all, so the view keeps its
                            // placeholder.
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, opt);
                            int bmpWidth = opt.outWidth;
                            int bmpHeight = opt.outHeight;
                            if (bmpWidth != 0 && bmpHeight != 0) {
                                // The sample size is smallRate times the integer ratio of the
                                // longer side to the matching screen dimension, e.g. 4000x3000 on
                                // a 1080-wide screen with smallRate 4 gives 4 x 3 = 12; images
                                // within the screen keep smallRate.
                                opt.inSampleSize = smallRate;
                                if (bmpWidth > bmpHeight) {
                                    if (bmpWidth > screenW) {
                                        opt.inSampleSize *= bmpWidth / screenW;
                                    }
                                } else {
                                    if (bmpHeight > screenH) {
                                        opt.inSampleSize *= bmpHeight / screenH;
                                    }
                                }
                                opt.inJustDecodeBounds = false;
                                final Bitmap bmp = BitmapFactory.decodeFile(filePath, opt);
                                if (bmp != null) {
                                    // The key is the path alone, so a later request for the same
                                    // path at another smallRate gets this bitmap.
                                    imageCache.put(filePath, bmp);
                                    // Results are posted to the handler so the view is touched on
                                    // that looper's thread, not on the pool thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.imageLoaded(bmp);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.imageNullLoad();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Failures are only printed and no callback runs, so the view keeps
                            // its placeholder.
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
        return bm;
    }

    public void releaseResoucese() {
        Logger.e("SDCardImageLoader", "releaseResoucese----------------------------");
        // This discards results already posted but not yet delivered; decode tasks still running
        // are not cancelled and can still post and refill the cache afterwards.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != imageCache && imageCache.size() > 0) {
            Logger.e("imageCache", "evictAll----------------------------");
            imageCache.evictAll();
            Logger.e("imageCache", "count---------------------------" + imageCache.evictionCount());
        }
    }

    /**
     * The view must already have a non-null tag, because both branches compare it with filePath;
     * PhotoWallAdapter sets it to the path before calling.
     */
    public void loadImage(final int smallRate, final String filePath,
                          final ImageView imageView) {
        // 异步加载图片
        Bitmap bitmap = loadDrawable(smallRate, filePath, new ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap) {
                if (imageView.getTag().equals(filePath)) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void imageNullLoad() {
                Logger.e("SDCardImageLoader", "图片加载失败:" + filePath);
            }
        });

        if (bitmap != null) {
            if (imageView.getTag().equals(filePath)) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            // On a miss the placeholder shows until the callback arrives; if the tag has changed
            // by then, the view keeps whatever it shows at that time.
            imageView.setImageResource(R.drawable.image12);
        }
    }
}
