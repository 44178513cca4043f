package com.zenvitec.buzzscreen.sdk.feed.domain.repository;

import com.zenvitec.buzzcore.data.RequestCallback;

import java.util.List;

/**
 * The user's content config: bookmarks and followed / unfollowed channels, kept on the server.
 */
public interface ConfigRepository {
    void setChannelConfig(List<String> followingIds, List<String> unfollowingIds, RequestCallback callback);

    void addBookmark(long bookmarkId, RequestCallback<Long> callback);

    void removeBookmark(long bookmarkId, RequestCallback<Long> callback);

    void getBookmarkIds(RequestCallback<List<String>> callback);
}
