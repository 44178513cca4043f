package com.zenvitec.buzzscreen.sdk.feed.data.cache;

import java.util.List;

/**
 * Local store of the bookmarked content ids, newest first.
 */
public interface ConfigCache {
    List<String> getBookmarkIds();

    void setBookmarkIds(List<String> bookmarkIds);

    List<String> addBookmarkId(String contentId);

    List<String> removeBookmarkId(String contentId);
}
