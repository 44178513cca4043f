/*
 * Declares the main feed's view, presenter and item interactor. The presenter opens a session,
 * loads categories, contents, bookmarks, campaign filters and ads, and serves the category list by
 * index to CategoryAdapter. A category choice arrives through onSelectCategory, and the view can
 * then update the category name and show or dismiss the menu. Interactor gathers per-item actions:
 * option menus, bookmarks, click and impression tracking, URL handling, showing and sharing.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;

import java.util.List;

public interface FeedContract {
    interface View {
        void showMessage(String string);

        void showMessage(int textId);

        void openBrowser(String url);

        void openReport(FeedItem feedItem);

        void setItems(List<FeedItem> items);

        void showError(Throwable error);

        void updateItemView(int itemIndex);

        void refreshFeed();

        void dismissCategoryMenu();

        void showCategoryMenu();

        void resetAds();

        void updateCategoryName(String categoryName);

        void resetView();

        void showChannel(long channelId, String name);
    }

    interface Presenter {
        void setView(View view);

        /**
         * The session result arrives through a RequestCallback typed to String, not as a return
         * value.
         */
        void initSession(RequestCallback<String> callback);

        void loadCategories();

        void loadContents();

        void refreshContents();

        void loadCampaignFilter(boolean shouldRefreshView);

        /**
         * The flag chooses whether the feed is redrawn once the bookmarks are fetched.
         */
        void loadBookmark(boolean shouldRefreshFeed);

        boolean isRequestingContents();

        void loadContent();

        void loadAds();

        void enableLockscreenVerticalSwipe();

        void disableLockscreenVerticalSwipe();

        void updateBookmark(FeedItem feedItem, boolean isRegister);

        OptionMenu getOptionMenu(FeedItem feedItem);

        void onSelectOptionMenu(FeedItem feedItem, int id);

        void onSelectReportReason(FeedItem feedItem, CampaignReporter.ReportReason reportReason);

        /**
         * CategoryAdapter's row click calls this with the category bound to that row.
         */
        void onSelectCategory(FeedCategory category);

        void loadContentsIfNeeded();

        /**
         * CategoryAdapter uses this as its item count and getCategoryAt for each row, so both must
         * describe the same list.
         */
        int getCategoriesCount();

        FeedCategory getCategoryAt(int index);

        void onClickHeader();

        void loadFollowingChannels();
    }

    interface Interactor {
        void showOptions(FeedItem feedItem);

        void updateBookmark(FeedItem feedItem, boolean isRegister);

        void trackImpression(List<String> assetUrls, long itemId);

        void trackClick(List<String> assetUrls, long itemId);

        void handleUrl(String url);

        void showItem(FeedItem feedItem);

        void shareItem(FeedItem feedItem);
    }
}
