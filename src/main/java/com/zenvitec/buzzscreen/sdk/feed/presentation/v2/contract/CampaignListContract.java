/*
 * Declares the view and presenter pair for a list of campaign feed items, such as saved items or
 * one channel's feed. The presenter receives its view through setView. It loads items, changes
 * bookmarks, and handles option menus and reports. It drives the view through position-based
 * updates and removals, messages, errors, and the browser or report screens.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;

import java.util.List;

public interface CampaignListContract {
    interface View {
        void updateItemView(int position);

        void setItems(List<FeedItem> items);

        void refreshFeed();

        void showMessage(String message);

        void showMessage(int textId);

        void openReport(FeedItem feedItem);

        void openBrowser(String url);

        void doNotLoadMore();

        void removeItemView(int position);

        void showError(Throwable e);
    }

    interface Presenter {
        void setView(View view);

        void loadBookmarks(boolean refresh);

        void loadFollowingChannels();

        void updateBookmark(FeedItem feedItem, boolean isRegister);

        OptionMenu getOptionMenu(FeedItem feedItem);

        void onSelectOptionMenu(FeedItem feedItem, int id);

        void onSelectReportReason(FeedItem feedItem, CampaignReporter.ReportReason reportReason);

        /**
         * Loads either the given items or a channel's items; the filtered channel ids are
         * passed along with each request.
         */
        void loadContents(List<String> contentIds, String filterChannelIds);

        /**
         * This is the channel variant of loadContents. Items are requested by a numeric channel id
         * instead of a list of content ids.
         */
        void loadContents(long channelId, String filterChannelIds);

        boolean isRequestingContents();

        void removeItem(FeedItem item);
    }
}
