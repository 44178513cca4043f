/*
 * Declares the explore screen's view and presenter, which show channels and categories. A category
 * click leads to navigateToChannels with the category id and title. A channel click leads to
 * navigateToChannelFeed with its id and name. Follow changes redraw one channel by index.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;

import java.util.List;

public interface ExploreContract {
    interface View {
        void showChannels(List<FeedChannel> channels);

        void showCategories(List<FeedCategory> categories);

        void updateChannelAt(int index);

        void showMessage(int messageRes);

        void showMessage(String message);

        void showError(Throwable error);

        void navigateToChannels(String categoryId, String categoryTitle);

        void navigateToChannelFeed(long channelId, String channelName);
    }

    interface Presenter {
        void setView(View view);

        void loadChannels();

        void loadCategories();

        void follow(FeedChannel channel);

        void unfollow(FeedChannel channel);

        void onCategoryClicked(FeedCategory category);

        void onChannelClicked(FeedChannel channel);

        /**
         * This contract declares only the disabling of the lockscreen's vertical swipe, with no
         * matching enable call.
         */
        void disableLockscreenVerticalSwipe();
    }
}
