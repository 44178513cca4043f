/*
 * Models a non-ad feed entry. On top of FeedItem it holds the source channel, a category name, a
 * video id, a clean-mode value and bookmark and follow flags. isAd is fixed to false, which sends
 * the item to the content side of FeedCampaignFilter.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model;

public class FeedContentItem extends FeedItem {
    protected String channelName;
    protected String channelIconUrl;
    protected long channelId;
    protected String videoId;
    protected String categoryName;
    /**
     * The bookmark and follow flags start false and change only through their setters.
     * FeedItemMapper does not set them.
     */
    protected boolean bookmarked = false;
    protected boolean followingChannel = false;
    /**
     * Copied as-is from the campaign by FeedItemMapper; nothing here interprets its value.
     */
    protected int cleanMode;

    public FeedContentItem(long id) {
        super(id);
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelIconUrl() {
        return channelIconUrl;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setChannelIconUrl(String channelIconUrl) {
        this.channelIconUrl = channelIconUrl;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Fixed to false, so every content item is keyed by its id through the content branch of
     * FeedCampaignFilter.
     */
    @Override
    public boolean isAd() {
        return false;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public boolean isFollowingChannel() {
        return followingChannel;
    }

    public void setFollowingChannel(boolean followingChannel) {
        this.followingChannel = followingChannel;
    }

    public void setCleanMode(int cleanMode) { this.cleanMode = cleanMode; }

    public int getCleanMode() { return cleanMode; }
}
