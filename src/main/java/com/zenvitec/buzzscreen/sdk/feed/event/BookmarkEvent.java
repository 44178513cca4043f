package com.zenvitec.buzzscreen.sdk.feed.event;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * An article was bookmarked (added) or taken off the bookmarks.
 */
public class BookmarkEvent extends FeedEvent {
    private final boolean added;
    private final Campaign article;

    public BookmarkEvent(boolean added, Campaign article) {
        this.added = added;
        this.article = article;
    }

    public boolean isAdded() {
        return added;
    }

    public Campaign getArticle() {
        return article;
    }
}
