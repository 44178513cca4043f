package com.zenvitec.buzzscreen.sdk.feed.model;

/**
 * The "type" of a content config post: the bookmarked campaigns or the followed channels.
 */
public enum FeedConfigType {
    CAMPAIGN("campaign"),
    CHANNEL("channel");

    private final String value;

    FeedConfigType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
