/*
 * Wraps Universal Image Loader in a lazily created singleton. BuzzLocker's constructor calls
 * initialize, which builds the shared configuration and inits that singleton. Callers then use
 * displayImageWithOption, which builds fresh per-call options and can crop bitmaps that are too
 * tall.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Custom image loader on Universal Image Loader for Locker.
 * This singleton instance available only after initializing {@link BuzzLocker}
 */
public class BuzzLockerImageLoader extends ImageLoader {

    /**
     * Passed to BaseImageDownloader as both the connect and read timeout, in milliseconds (5000
     * ms).
     */
    public static final int HTTP_READ_TIMEOUT = 5 * 1000;

    /**
     * RGB_565 drops alpha and stores 2 bytes per pixel, halving memory against ARGB_8888;
     * displayImageWithOption skips it for animated GIFs.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

    private static volatile BuzzLockerImageLoader instance;

    /**
     * Double-checked locking on a volatile field gives every thread one shared instance, but that
     * instance is unusable for display until initialize has called init on it.
     */
    public static BuzzLockerImageLoader getInstance() {
        if (instance == null) {
            synchronized (BuzzLockerImageLoader.class) {
                if (instance == null) {
                    instance = new BuzzLockerImageLoader();
                }
            }
        }

        return instance;
    }

    static void initialize(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(BITMAP_CONFIG)
            .build();

        // Images go to the disk cache only, never to memory, for both these defaults and the
        // per-call options below.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .defaultDisplayImageOptions(options)
            .diskCache(DiskCacheFactory.createDiskCache(context, 200))
            .threadPriority(Thread.NORM_PRIORITY + 1)
            .imageDownloader(new BaseImageDownloader(context, HTTP_READ_TIMEOUT, HTTP_READ_TIMEOUT))
            .build();

        BuzzLockerImageLoader.getInstance().init(config);
    }

    public void displayImageWithOption(String uri, ImageView imageAware, ImageLoadingListener imageLoadingListener,
                                       boolean isAnimatedGif, final float maxImageAspectRatio) {

        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true);

        if (!isAnimatedGif) {
            options.bitmapConfig(BITMAP_CONFIG);
        }

        if (maxImageAspectRatio > 0) {
            options.postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {

                    // A zero width makes this ratio infinite or NaN, so the width is checked again
                    // before it is used as a divisor.
                    float aspectRatio = (float) bitmap.getHeight() / bitmap.getWidth();

                    if (aspectRatio > maxImageAspectRatio) {
                        if (bitmap.getWidth() > 0) {
                            // Example: a 1000x1500 bitmap with a max ratio of 1.2 has a ratio of
                            // 1.5, giving resizedHeight 1200; extractThumbnail then center-crops
                            // it to 1000x1200.
                            int resizedHeight = (int) (bitmap.getWidth() * maxImageAspectRatio);

                            if (resizedHeight > 0) {
                                try {
                                    // If this runs out of memory, the uncropped bitmap is returned
                                    // instead.
                                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), resizedHeight);
                                } catch (OutOfMemoryError ignored) {
                                }
                            }
                        }

                    }

                    return bitmap;
                }
            });
        }

        displayImage(uri, imageAware, options.build(), imageLoadingListener);
    }
}
