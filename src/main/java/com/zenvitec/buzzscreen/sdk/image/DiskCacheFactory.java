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
     * maxFileCount is handed to LruDiskCache as its file-count limit, with 0 (no limit) as the
     * size limit. An IOException is logged and then falls through to the unlimited cache.
     */
    static DiskCache createDiskCache(Context context, int maxFileCount) {
        File reserveCacheDir = getImageCacheDirectory(context);
        FileNameGenerator fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();

        if (maxFileCount > 0) {
            try {
                File individualCacheDir = getIndividualImageCacheDirectory(context);
                // reserveCacheDir is used by the cache when the primary directory is unavailable.
                return new LruDiskCache(individualCacheDir, reserveCacheDir, fileNameGenerator, 0, maxFileCount);
            } catch (IOException e) {
                L.e(e);
            }
        }
        File defaultCacheDir = CustomStorageUtils.getCacheDirectory(context);
        return new UnlimitedDiskCache(defaultCacheDir, reserveCacheDir, fileNameGenerator);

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
