package com.zenvitec.buzzscreen.sdk.feed.event;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;

/**
 * A channel was followed (added) or taken off the followed channels.
 */
public class FollowingEvent extends FeedEvent {
    private final boolean added;
    private final ContentChannel channel;

    public FollowingEvent(boolean added, ContentChannel channel) {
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
