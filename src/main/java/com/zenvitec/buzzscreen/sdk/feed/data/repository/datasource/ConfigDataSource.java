/*
 * Defines callback-based operations on user configuration. Bookmark ids can be read, added,
 * removed or replaced. Channel following and unfollowing ids are sent together and reported as a
 * pair.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import android.support.v4.util.Pair;

import com.zenvitec.buzzcore.data.RequestCallback;

import java.util.List;

public interface ConfigDataSource {

    void getBookmarkIds(RequestCallback<List<String>> callback);

    void addBookmarkId(String bookmarkId, RequestCallback<List<String>> callback);

    void removeBookmarkId(String bookmarkId, RequestCallback<List<String>> callback);

    void setBookmarkIds(List<String> bookmarkIds, RequestCallback<List<String>> callback);

    void setChannelConfig(List<String> followingIds, List<String> unfollowingIds, RequestCallback<Pair<List<String>, List<String>>> callback);

}
