package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

/**
 * What the feed asks of the lock screen that hosts it: whether the vertical swipe between the lock
 * screen and the feed is on (it is off while a feed page needs vertical gestures of its own).
 */
public interface LockscreenInteractor {
    void enableVerticalViewPagerSwipeOnFeed();

    void disableVerticalViewPagerSwipeOnFeed();
}
