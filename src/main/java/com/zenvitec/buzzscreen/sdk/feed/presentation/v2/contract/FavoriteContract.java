/*
 * Declares the favorites screen with three sections: followed channels, recommended channels and
 * bookmarked content items. The presenter holds each section's data and exposes it through count
 * and index getters. The view is only told which section to show, except for bookmarks, which are
 * also handed over as a list. Taps, context menus, impressions and follow changes flow into the
 * presenter. The presenter answers with view calls such as showItem, shareItem, openBrowser or
 * trackImpression.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;

import java.util.List;

public interface FavoriteContract {
    interface View {
        void showFollowings();

        void showRecommendedChannels();

        void showBookmarks(List<FeedContentItem> items);

        void openBrowser(String url);

        void showChannel(long channelId, String name);

        void shareItem(FeedItem feedItem);

        void showOptions(FeedItem feedItem);

        void showMessage(String message);

        void showMessage(int messageId);

        void showError(Throwable error);

        void showItem(FeedContentItem item);

        /**
         * Impressions are reported with the item's asset URLs and its numeric id.
         */
        void trackImpression(List<String> itemUrls, long itemId);
    }

    interface Presenter {
        void setView(View view);

        void loadFollowings();

        void loadRecommendedChannels();

        void loadBookmarks();

        void showContextMenu(FeedContentItem item);

        void onImpress(FeedContentItem item);

        void onClickBookmark(FeedContentItem item);

        void onClickChannelItem(FeedChannel channel);

        /**
         * Each count and getter pair lets a list read its section straight from the presenter. A
         * valid index runs from 0 to count minus 1.
         */
        int getBookmarksCount();

        FeedContentItem getBookmarkAt(int index);

        int getFollowingsCount();

        FeedChannel getFollowingAt(int index);

        int getRecommendedChannelsCount();

        FeedChannel getRecommendedChannelAt(int index);

        void disableLockscreenVerticalSwipe();

        void follow(FeedChannel feedChannel);

        void unfollow(FeedChannel feedChannel);

        OptionMenu getOptionMenu(FeedItem feedItem);

        void onSelectOptionMenu(FeedItem feedItem, int menuId);

        void loadCampaignFilter();
    }
}
