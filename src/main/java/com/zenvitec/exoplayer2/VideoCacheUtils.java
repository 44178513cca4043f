package com.zenvitec.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * One video cache for every video view and manager: a cache folder may be opened only once per
 * process, so the cache is made on first use and shared.
 */
public class VideoCacheUtils {
    private static final String CACHE_DIR_NAME = "buzz-exoplayer-videos";
    private static final long MAX_CACHE_BYTES = 100L * 1024 * 1024;

    private static SimpleCache cache;

    public static synchronized CacheDataSourceFactory makeCacheDataSourceFactory(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (cache == null) {
            cache = new SimpleCache(new File(appContext.getCacheDir(), CACHE_DIR_NAME),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES));
        }
        String userAgent = Util.getUserAgent(appContext, appContext.getPackageName());
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(appContext, userAgent, new DefaultBandwidthMeter());
        return new CacheDataSourceFactory(cache, upstreamFactory);
    }
}
