package com.zenvitec.buzzscreen.sdk.feed.data.repository;

import android.support.v4.util.Pair;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ConfigDataSource;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

/**
 * Channel config goes to the server's source, while bookmarks are changed in the local store and
 * the whole list is then sent to the server.
 */
public class FeedConfigRepository implements ConfigRepository {
    public static final String TAG = "FeedConfigRepository";

    private final ConfigDataSource remoteConfigDataSource;
    private final ConfigDataSource localConfigDataSource;

    public FeedConfigRepository(ConfigDataSource remoteConfigDataSource, ConfigDataSource localConfigDataSource) {
        this.remoteConfigDataSource = remoteConfigDataSource;
        this.localConfigDataSource = localConfigDataSource;
    }

    @Override
    public void setChannelConfig(List<String> followingIds, List<String> unfollowingIds, final RequestCallback callback) {
        remoteConfigDataSource.setChannelConfig(followingIds, unfollowingIds, new RequestCallback<Pair<List<String>, List<String>>>() {
            @Override
            public void onSuccess(Pair<List<String>, List<String>> channelConfig) {
                callback.onSuccess(channelConfig);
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
        // The local store returns the full resulting bookmark id list, which is then sent to the
        // server.
        localConfigDataSource.addBookmarkId(String.valueOf(bookmarkId), new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> bookmarkIds) {
                // The caller gets the bookmark id once the local store has it; a failed send to the
                // server is only logged.
                callback.onSuccess(bookmarkId);
                remoteConfigDataSource.setBookmarkIds(bookmarkIds, new RequestCallback<List<String>>() {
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
        localConfigDataSource.removeBookmarkId(String.valueOf(bookmarkId), new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> bookmarkIds) {
                // As in addBookmark, the local list goes to the server after the caller is
                // notified.
                callback.onSuccess(bookmarkId);
                remoteConfigDataSource.setBookmarkIds(bookmarkIds, new RequestCallback<List<String>>() {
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
        // Reads bookmarks from the local store, not from the server.
        localConfigDataSource.getBookmarkIds(callback);
    }
}
