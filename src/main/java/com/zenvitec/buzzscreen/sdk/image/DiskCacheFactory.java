package com.zenvitec.buzzscreen.sdk.image;

import android.content.Context;

import com.zenvitec.locker.CustomStorageUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;

/**
 * Creates an LRU disk cache limited by the given file count.
 * If the count is not positive, or the LRU cache can't be created, an unlimited cache is created.
 */
class DiskCacheFactory {

    /**
     * diskCacheSizeInMb is handed to LruDiskCache as its size limit, with 0 as the file-count
     * limit. An IOException is logged and then falls through to the unlimited cache.
     */
    static DiskCache createDiskCache(Context context, int diskCacheSizeInMb) {
        File routineCacheDir = getImageCacheDirectory(context);
        FileNameGenerator fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();

        if (diskCacheSizeInMb > 0) {
            try {
                File individualCacheDir = getIndividualImageCacheDirectory(context);
                // routineCacheDir is given as the reserve directory, used by the cache when the
                // primary directory is unavailable.
                return new LruDiskCache(individualCacheDir, routineCacheDir, fileNameGenerator, 0, diskCacheSizeInMb);
            } catch (IOException e) {
                L.e(e);
            }
        }
        File defaultCacheDir = CustomStorageUtils.getCacheDirectory(context);
        return new UnlimitedDiskCache(defaultCacheDir, routineCacheDir, fileNameGenerator);

    }

    /**
     * Uses the "feed-images" subfolder when it exists or can be created. Otherwise it falls back
     * to the base cache directory itself.
     */
    private static File getImageCacheDirectory(Context context) {
        File defaultCacheDir = CustomStorageUtils.getCacheDirectory(context, false);
        File individualCacheDir = new File(defaultCacheDir, "feed-images");
        if (individualCacheDir.exists() || individualCacheDir.mkdir()) {
            defaultCacheDir = individualCacheDir;
        }
        return defaultCacheDir;
    }

    private static File getIndividualImageCacheDirectory(Context context) {
        return CustomStorageUtils.getIndividualCacheDirectory(context, "feed-images");
    }
}
