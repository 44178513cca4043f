/*
 * Holds one feed channel: a fixed numeric id plus a mutable name, icon URL, category and following
 * flag.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model;

import com.zenvitec.buzzcore.utils.LongCompat;

public class FeedChannel {
    private final long channelId;
    private String name;
    private String iconUrl;
    private String category;
    /**
     * Starts false, because neither constructor sets it.
     */
    private boolean following;

    public FeedChannel(long channelId) {
        this.channelId = channelId;
    }

    public FeedChannel(long channelId, String name, String iconUrl, String category) {
        this.channelId = channelId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.category = category;
    }

    public long getId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedChannel)) {
            return false;
        }
        // Identity rests on the id alone, and only positive ids count. Two separate FeedChannel(0)
        // objects are unequal, while FeedChannel(5) equals any other FeedChannel(5) whatever its
        // name.
        return channelId > 0 && channelId == ((FeedChannel)o).channelId;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal channels always share a hash.
        return LongCompat.hashCode(channelId);
    }
}
