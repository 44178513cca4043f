/*
 * Builds the Universal Image Loader disk cache for images, kept in a "bs-images" folder. A
 * positive file limit yields an LRU cache capped by file count. Otherwise, or if that cache cannot
 * be opened, an unlimited cache is returned, so the caller always receives a cache.
 */
package com.zenvitec.locker;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;

class DiskCacheFactory {
    static DiskCache createDiskCache(Context context, int maxFileCount) {
        File cacheDir = getImageCacheDirectory(context);
        FileNameGenerator fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
        // If maxFileCount is positive, we create LruDiskCache limited to maxFileCount files.
        // Otherwise, we create default UnlimitedDiskCache.
        if (maxFileCount > 0) {
            File individualCacheDir = getIndividualImageCacheDirectory(context);
            try {
                // A size limit of 0 means no byte limit in this library, so only maxFileCount
                // triggers eviction, for example once a 101st file arrives when the limit is 100;
                // cacheDir serves as the reserve directory.
                LruDiskCache diskCache = new LruDiskCache(individualCacheDir, cacheDir, fileNameGenerator, 0, maxFileCount);
                return diskCache;
            } catch (IOException e) {
                L.e(e);  // Unable to create disk cache
            }
        }

        // If creating LruDiskCache fails, just use unlimited disk cache.
        File cacheDirectory = CustomStorageUtils.getCacheDirectory(context);
        return new UnlimitedDiskCache(cacheDirectory, cacheDir, fileNameGenerator);
    }

    private static File getImageCacheDirectory(Context context) {
        String cacheDirectoryName = "bs-images";
        // If the "bs-images" subfolder neither exists nor can be created, images go straight into
        // the parent cache directory.
        File cacheDir = CustomStorageUtils.getCacheDirectory(context, false);
        File individualCacheDir = new File(cacheDir, cacheDirectoryName);
        if (individualCacheDir.exists() || individualCacheDir.mkdir()) {
            cacheDir = individualCacheDir;
        }
        return cacheDir;
    }

    private static File getIndividualImageCacheDirectory(Context context) {
        return CustomStorageUtils.getIndividualCacheDirectory(context, "bs-images");
    }
}
