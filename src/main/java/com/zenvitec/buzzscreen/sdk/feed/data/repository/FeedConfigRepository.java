package com.zenvitec.buzzscreen.sdk.feed.data.repository;

import android.support.v4.util.Pair;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ConfigDataSource;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

/**
 * Channel config lives only in the local source, while bookmarks are changed on the remote source
 * and then mirrored locally.
 */
public class FeedConfigRepository implements ConfigRepository {
    public static final String TAG = "FeedConfigRepository";

    private final ConfigDataSource localConfigDataSource;
    private final ConfigDataSource remoteConfigDataSource;

    public FeedConfigRepository(ConfigDataSource localConfigDataSource, ConfigDataSource remoteConfigDataSource) {
        this.localConfigDataSource = localConfigDataSource;
        this.remoteConfigDataSource = remoteConfigDataSource;
    }

    @Override
    public void setChannelConfig(List<String> followingIds, List<String> unfollowingIds, final RequestCallback callback) {
        localConfigDataSource.setChannelConfig(followingIds, unfollowingIds, new RequestCallback<Pair<List<String>, List<String>>>() {
            @Override
            public void onSuccess(Pair<List<String>, List<String>> isSuccess) {
                callback.onSuccess(isSuccess);
            }

            @Override
            public void onFailure(Throwable t) {
                LogHelper.e(TAG, "setChannelConfig", t);
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void addBookmark(final long bookmarkId, final RequestCallback<Long> callback) {
        // The remote call returns the full resulting bookmark id list, which replaces the local
        // copy.
        remoteConfigDataSource.addBookmarkId(String.valueOf(bookmarkId), new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> bookmarkIds) {
                // The caller gets the bookmark id once the remote call succeeds; a failed local
                // mirror is only logged.
                callback.onSuccess(bookmarkId);
                localConfigDataSource.setBookmarkIds(bookmarkIds, new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> ids) {

                    }
                    @Override
                    public void onFailure(Throwable t) {
                        LogHelper.e(TAG, "setBookmarkIds", t);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void removeBookmark(final long bookmarkId, final RequestCallback<Long> callback) {
        remoteConfigDataSource.removeBookmarkId(String.valueOf(bookmarkId), new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> bookmarkIds) {
                // As in addBookmark, the remote list replaces the local copy after the caller is
                // notified.
                callback.onSuccess(bookmarkId);
                localConfigDataSource.setBookmarkIds(bookmarkIds, new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> ids) {

                    }
                    @Override
                    public void onFailure(Throwable t) {
                        LogHelper.e(TAG, "setBookmarkIds", t);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void getBookmarkIds(RequestCallback<List<String>> callback) {
        // Reads bookmarks from the remote source, not from the local mirror.
        remoteConfigDataSource.getBookmarkIds(callback);
    }
}
