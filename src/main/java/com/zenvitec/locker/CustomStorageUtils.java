package com.zenvitec.locker;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Cache directories for the image loaders, as the image library chooses them.
 */
public class CustomStorageUtils {

    public static File getCacheDirectory(Context context) {
        return StorageUtils.getCacheDirectory(context);
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        return StorageUtils.getCacheDirectory(context, preferExternal);
    }

    public static File getIndividualCacheDirectory(Context context, String cacheDir) {
        return StorageUtils.getIndividualCacheDirectory(context, cacheDir);
    }
}
