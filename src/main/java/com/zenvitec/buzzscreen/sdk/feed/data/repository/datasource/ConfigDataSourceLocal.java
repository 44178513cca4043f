/*
 * Keeps bookmark ids in a ConfigCache and reports results synchronously through the callback;
 * channel configuration is not stored locally and always fails.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import android.support.v4.util.Pair;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.ConfigCache;

import java.util.List;

public class ConfigDataSourceLocal implements ConfigDataSource {

    private final ConfigCache configCache;

    public ConfigDataSourceLocal(final ConfigCache configCache) {
        this.configCache = configCache;
    }

    @Override
    public void setBookmarkIds(List<String> bookmarkIds, RequestCallback<List<String>> callback) {
        configCache.setBookmarkIds(bookmarkIds);
        // The callback receives the same list that was passed in, not one read back from the
        // cache.
        callback.onSuccess(bookmarkIds);
    }

    @Override
    public void addBookmarkId(String bookmarkId, RequestCallback<List<String>> callback) {
        // The reported list is whatever the cache returns after the change. So add and remove
        // reflect how the cache treats duplicate or absent ids.
        callback.onSuccess(configCache.addBookmarkId(bookmarkId));
    }

    @Override
    public void removeBookmarkId(String bookmarkId, RequestCallback<List<String>> callback) {
        callback.onSuccess(configCache.removeBookmarkId(bookmarkId));
    }

    @Override
    public void getBookmarkIds(RequestCallback<List<String>> callback) {
        callback.onSuccess(configCache.getBookmarkIds());
    }

    @Override
    public void setChannelConfig(List<String> followingIds, List<String> unfollowingIds, RequestCallback<Pair<List<String>, List<String>>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

}
