/*
 * Keeps the feed's bookmarked ids in a list that is changed in place.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model;

import java.util.ArrayList;
import java.util.List;

public class FeedConfig {
    private List<Long> bookmarkIds = new ArrayList<>();

    public List<Long> getBookmarkList() {
        return bookmarkIds;
    }

    public void setBookmarkList(List<Long> bookmarkIds) {
        // The list is stored by reference and must not be null, or later add and remove calls
        // fail.
        this.bookmarkIds = bookmarkIds;
    }

    public void addBookmarkId(long bookmarkId) {
        this.bookmarkIds.add(bookmarkId);
    }

    public void removeBookmarkId(long bookmarkId) {
        // The long is boxed, so this calls remove(Object): it drops the first matching id rather
        // than the element at that index, and a missing id leaves the list unchanged.
        this.bookmarkIds.remove(bookmarkId);
    }
}
