package com.zenvitec.buzzscreen.sdk.feed.event;

/**
 * Base of the events the feed's views post on the EventBus.
 */
public class FeedEvent {
}
