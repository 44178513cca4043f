/*
 * Stores bookmarked content ids as one comma-joined string under the "bookmarks" preference key.
 * The add and remove methods read the list, change it and write it all back, returning the new
 * list.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.cache;

import android.text.TextUtils;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigCachePreferenceStore implements ConfigCache {
    private final PreferenceStore preferenceStore;

    public ConfigCachePreferenceStore(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public List<String> getBookmarkIds() {
        String bookmarksString = preferenceStore.getString("bookmarks", "");
        // An empty stored string, which is what setBookmarkIds writes for an empty list, becomes
        // an empty list; ids must not contain commas or they split into several on the next read.
        if (bookmarksString.isEmpty()) {
            return new ArrayList<>();
        }
        String[] split = bookmarksString.split(",");
        return new ArrayList<>(Arrays.asList(split));
    }

    @Override
    public void setBookmarkIds(List<String> bookmarkIds) {
        String bookmarksString = TextUtils.join(",", bookmarkIds);
        preferenceStore.putString("bookmarks", bookmarksString);
    }

    @Override
    public List<String> addBookmarkId(String contentId) {
        List<String> bookmarkIds = getBookmarkIds();
        // New ids go to the front and are not deduplicated, so adding an existing id stores it
        // twice.
        bookmarkIds.add(0, contentId);
        setBookmarkIds(bookmarkIds);
        return bookmarkIds;
    }

    @Override
    public List<String> removeBookmarkId(String contentId) {
        List<String> bookmarkIds = getBookmarkIds();
        // List.remove(Object) drops only the first equal id.
        bookmarkIds.remove(contentId);
        setBookmarkIds(bookmarkIds);
        return bookmarkIds;
    }
}
