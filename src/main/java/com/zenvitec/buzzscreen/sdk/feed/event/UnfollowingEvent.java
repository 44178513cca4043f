package com.zenvitec.buzzscreen.sdk.feed.event;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;

/**
 * A channel was unfollowed (added to the unfollowed channels) or taken off them.
 */
public class UnfollowingEvent extends FeedEvent {
    private final boolean added;
    private final ContentChannel channel;

    public UnfollowingEvent(boolean added, ContentChannel channel) {
        this.added = added;
        this.channel = channel;
    }

    public boolean isAdded() {
        return added;
    }

    public ContentChannel getChannel() {
        return channel;
    }
}
