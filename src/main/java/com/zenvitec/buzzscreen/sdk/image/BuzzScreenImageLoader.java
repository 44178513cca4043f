/*
 * A process-wide image loader built on Universal Image Loader. init builds a configuration and
 * installs it on the singleton from getInstance: no memory caching, disk caching into a cache
 * capped at 100 files, RGB_565 bitmaps, and 5-second network timeouts. displayImageWithOption
 * loads a URL into an ImageView, showing a placeholder drawable while loading and on failure.
 * preloadBitmap fetches a URL with no view attached, so later displays of it can come from the
 * disk cache. init must run before either display method, because the parent loader needs a
 * configuration first.
 */
package com.zenvitec.buzzscreen.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BuzzScreenImageLoader extends ImageLoader {

    public static final int HTTP_READ_TIMEOUT = 5000;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile BuzzScreenImageLoader instance;
    /**
     * RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

    public static BuzzScreenImageLoader getInstance() {
        if (instance == null) {
            synchronized (BuzzScreenImageLoader.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new BuzzScreenImageLoader();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(BITMAP_CONFIG)
                .build();
        // The same timeout is passed as both the connect and the read timeout of
        // BaseImageDownloader. The disk cache falls back to an unlimited one if the LRU cache
        // can't be built.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .diskCache(DiskCacheFactory.createDiskCache(context, 100))
                .threadPriority(6)
                .imageDownloader(new BaseImageDownloader(context, HTTP_READ_TIMEOUT, HTTP_READ_TIMEOUT))
                .build();
        getInstance().init(config);
    }

    public void displayImageWithOption(String url,
                                       ImageView imageView,
                                       int width,
                                       int height,
                                       double ratio) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true);

        builder.showImageOnLoading(R.drawable.ic_image_default)
                .showImageOnFail(R.drawable.ic_image_default);

        // The width and height only set a minimum size. FIT_XY stretches the bitmap to the view's
        // bounds without keeping its aspect ratio.
        imageView.setMinimumWidth(width);
        imageView.setMinimumHeight(height);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        displayImage(url, imageView, builder.build());
    }

    public void preloadBitmap(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        ImageSize targetSize = new ImageSize(0, 0);
        // With no view target and a null listener, the decoded result isn't shown anywhere. The
        // configured default options still cache the download on disk.
        displayImage(url, new NonViewAware(targetSize, ViewScaleType.CROP), (ImageLoadingListener) null);
    }
}
