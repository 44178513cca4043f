/*
 * Declares the feed container with its Main, Favorite and Explore tabs. The view can switch,
 * enable, disable or reset the feed, and the presenter exposes the feed ad manager.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;

public interface FeedContainerContract {
    enum Tab {
        Main(0),
        Favorite(1),
        Explore(2);

        private final int value;

        Tab(int value) {
            this.value = value;
        }

        /**
         * Looks a tab up by its index, so 2 gives Explore. Any value outside 0 to 2 returns null,
         * so callers must check the result.
         */
        public static Tab valueOf(int tabIndex) {
            for (Tab tab : values()) {
                if (tab.value == tabIndex) {
                    return tab;
                }
            }

            return null;
        }
    }

    interface View {
        void selectTab(Tab tab);

        void disableFeed();

        void enableFeed();

        Tab selectedTab();

        void reset();
    }

    interface Presenter {
        FeedAdManager getFeedAdManager();

        void enableAd();
    }
}
