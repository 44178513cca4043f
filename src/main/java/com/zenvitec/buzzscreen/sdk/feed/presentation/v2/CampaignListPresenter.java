/*
 * Drives a campaign feed list. It asks use cases for campaigns, bookmarks and followed channels,
 * keeps the results in its own lists, and tells the attached view what to show. A content load
 * maps each campaign to a feed item, drops filtered and already-present items, marks bookmarked
 * ones and hands the whole list to the view. Bookmarks are applied both when content arrives and
 * when the bookmark list arrives, so either order marks the items. Followed channel ids are cached
 * so option menus can offer follow or unfollow. setView must be called before any callback runs,
 * since the callbacks report through the view.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.text.TextUtils;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.BookmarkCampaignUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchBookmarkUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchContentsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchFollowingChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.ReportCampaignUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.UnfollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.CampaignListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCampaignFilter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedConfig;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedItemMapper;

import java.util.ArrayList;
import java.util.List;

public class CampaignListPresenter implements CampaignListContract.Presenter {

    private CampaignListContract.View view;

    private final FetchContentsUseCase fetchContentsUseCase;
    private final FetchBookmarkUseCase fetchBookmarkUseCase;
    private final FollowChannelUseCase followChannelUseCase;
    private final UnfollowChannelUseCase unfollowChannelUseCase;
    private final BookmarkCampaignUseCase bookmarkCampaignUseCase;
    private final FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase;
    private final ReportCampaignUseCase reportCampaignUseCase;

    /**
     * Built here rather than injected. It holds the bookmark id list that content loads apply to
     * new items and that bookmark updates add to or remove from.
     */
    private final FeedConfig feedConfig;
    private final FeedCampaignFilter feedCampaignFilter;
    private final OptionMenu optionMenu;
    /**
     * This is the list passed to the view by setItems. Positions here must match the view's
     * positions, so each removal reads the item's index before removing it.
     */
    private final List<FeedItem> feedItems = new ArrayList<>();
    /**
     * Replaced as a whole by loadFollowingChannels and adjusted one id at a time after a follow or
     * unfollow succeeds. getOptionMenu and onSelectOptionMenu read it to choose between follow and
     * unfollow.
     */
    private final List<Long> followingChannelIds = new ArrayList<>();

    /**
     * True from the start of a content request until its callback runs, on success or failure;
     * isRequestingContents exposes it.
     */
    private boolean loadingContents;

    public CampaignListPresenter(FetchContentsUseCase fetchContentsUseCase, FetchBookmarkUseCase fetchBookmarkUseCase, FollowChannelUseCase followChannelUseCase, UnfollowChannelUseCase unfollowChannelUseCase, BookmarkCampaignUseCase bookmarkCampaignUseCase, FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase, FeedCampaignFilter feedCampaignFilter, ReportCampaignUseCase reportCampaignUseCase, OptionMenu optionMenu) {
        this.fetchContentsUseCase = fetchContentsUseCase;
        this.fetchBookmarkUseCase = fetchBookmarkUseCase;
        this.bookmarkCampaignUseCase = bookmarkCampaignUseCase;
        this.followChannelUseCase = followChannelUseCase;
        this.unfollowChannelUseCase = unfollowChannelUseCase;
        this.fetchFollowingChannelsUseCase = fetchFollowingChannelsUseCase;
        this.reportCampaignUseCase = reportCampaignUseCase;
        this.feedConfig = new FeedConfig();
        this.feedCampaignFilter = feedCampaignFilter;
        this.optionMenu = optionMenu;
    }

    @Override
    public void loadContents(List<String> contentIds, String filterChannelIds) {
        ContentsParams params = new ContentsParams();
        // Content ids are sent as one comma-joined string, so ["a","b"] becomes "a,b". An empty
        // list gives an empty string.
        params.setIds(TextUtils.join(",", contentIds));
        params.setFilterChannelIds(filterChannelIds);

        // Set before execute so the flag is already true even if the callback is delivered
        // synchronously; the callback then clears it.
        loadingContents = true;
        fetchContentsUseCase.execute(params, createContentsCallback());
    }

    @Override
    public void loadContents(long channelId, String filterChannelIds) {
        ContentsParams params = new ContentsParams();
        params.setChannelId(channelId);
        params.setFilterChannelIds(filterChannelIds);

        loadingContents = true;
        fetchContentsUseCase.execute(params, createContentsCallback());
    }

    private RequestCallback<List<Campaign>> createContentsCallback() {
        return new RequestCallback<List<Campaign>>() {
            @Override
            public void onSuccess(List<Campaign> campaigns) {
                handleCampaigns(campaigns);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A null throwable still clears the loading flag; only the message is skipped.
                if (throwable != null) {
                    view.showMessage(throwable.getMessage());
                }

                loadingContents = false;
            }

            private void handleCampaigns(List<Campaign> campaigns) {
                boolean itemAdded = false;
                FeedItem feedItem;
                for (Campaign campaign : campaigns) {
                    if(feedCampaignFilter.isCampaignFilteredOut(campaign)) {
                        continue;
                    }
                    feedItem = FeedItemMapper.fromCampaign(campaign);
                    // The mapper may return null for a campaign it cannot turn into an item.
                    // Duplicates are found with FeedItem equality, so a page that repeats earlier
                    // campaigns adds nothing.
                    if (feedItem != null && !feedItems.contains(feedItem)) {
                        feedItems.add(feedItem);
                        itemAdded = true;
                    }
                }
                // Bookmarks are reapplied to the whole list, not just the new items. This only
                // ever sets bookmarked to true.
                applyBookmarks(feedItems, feedConfig.getBookmarkList());

                // If no new item survives filtering and de-duplication (for example, a page of 10
                // campaigns that are all already shown), the view is told to stop asking for more.
                if (!itemAdded) {
                    view.doNotLoadMore();
                }
                view.setItems(feedItems);
                view.refreshFeed();
                loadingContents = false;
            }
        };
    }

    /**
     * Fetches bookmarked ids as strings, caches them in feedConfig and marks matching items
     * already in the list; refresh decides whether the view redraws.
     */
    @Override
    public void loadBookmarks(final boolean refresh) {
        fetchBookmarkUseCase.execute(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                handleBookmarks(strings);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Bookmark fetch failure is not handled
            }

            private void handleBookmarks(List<String> bookmarks) {
                List<Long> bookmarkIds = new ArrayList<>();
                for (String bookmark : bookmarks) {
                    try {
                        // Entries that are not valid longs, such as "abc", are dropped, so the
                        // cache holds only parseable ids.
                        bookmarkIds.add(Long.valueOf(bookmark));
                    } catch (NumberFormatException ignore) {
                    }
                }

                // Stored so that items arriving in later content loads are also marked.
                feedConfig.setBookmarkList(bookmarkIds);

                applyBookmarks(feedItems, bookmarkIds);
                if (refresh) {
                    view.refreshFeed();
                }
            }
        });
    }

    @Override
    public void loadFollowingChannels() {
        fetchFollowingChannelsUseCase.execute(new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> contentChannels) {
                handleFollowingChannels(contentChannels);
            }

            @Override
            public void onFailure(Throwable throwable) {

            }

            private void handleFollowingChannels(List<ContentChannel> channels) {
                // Cleared first so the cache mirrors exactly the latest list returned. A failed
                // fetch leaves the previous contents in place.
                followingChannelIds.clear();
                for (ContentChannel channel : channels) {
                    followingChannelIds.add(Long.valueOf(channel.getId()));
                }
            }
        });

    }

    @Override
    public void setView(CampaignListContract.View view) {
        this.view = view;
    }

    @Override
    public void removeItem(FeedItem item) {
        // The index is read before removal because removeItemView needs the position the item
        // occupied. An item not in the list is ignored.
        int itemIndex = feedItems.indexOf(item);
        if (itemIndex >= 0) {
            feedItems.remove(item);
            view.removeItemView(itemIndex);
        }
    }

    @Override
    public boolean isRequestingContents() {
        return loadingContents;
    }

    @Override
    public OptionMenu getOptionMenu(FeedItem item) {
        // Only content items get a menu; anything else gets null.
        if (!(item instanceof FeedContentItem)) {
            return null;
        }

        FeedContentItem contentItem = (FeedContentItem) item;
        // The same OptionMenu instance is relabelled on each call, so its follow entry reflects
        // the last item passed here.
        if (followingChannelIds.contains(contentItem.getChannelId())) {
            optionMenu.setMenuTitle(R.id.followChannel, R.string.option_unfollow_channel);
        } else {
            optionMenu.setMenuTitle(R.id.followChannel, R.string.option_follow_channel);
        }
        return optionMenu;
    }

    @Override
    public void onSelectOptionMenu(FeedItem item, int menuId) {
        // The follow entry toggles based on the cached ids: a followed channel gets unfollowed,
        // any other gets followed. Non-content items are ignored for this entry.
        if (menuId == R.id.followChannel) {
            if (item instanceof FeedContentItem) {
                FeedContentItem contentItem = (FeedContentItem) item;
                final FeedChannel channel = new FeedChannel(
                        contentItem.getChannelId(),
                        contentItem.getChannelName(),
                        contentItem.getChannelIconUrl(),
                        contentItem.getCategoryName()
                );
                if (followingChannelIds.contains(contentItem.getChannelId())) {
                    unfollowChannel(channel);
                } else {
                    followChannel(channel);
                }
            }
        } else if (menuId == R.id.openInBrowser) {
            view.openBrowser(item.getUrl());
        } else if (menuId == R.id.reportCampaign) {
            view.openReport(item);
        }
    }

    @Override
    public void onSelectReportReason(final FeedItem item, CampaignReporter.ReportReason reason) {
        // Sends the item's identity and ad data with the chosen reason. On success the item is
        // filtered from future loads and removed from the list; on failure the error goes to the
        // view.
        reportCampaignUseCase.reportCampaign(item.getId(), item.getCampaignName(), item.isAd(), item.getCreativeExtraData(), item.getAdReportData(), reason, new RequestCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                handleReportSuccess(aLong);
            }

            @Override
            public void onFailure(Throwable throwable) {
                view.showError(throwable);
            }

            void handleReportSuccess(Long aLong) {
                // Added to the filter before the removal so later content loads skip this campaign
                // too.
                feedCampaignFilter.addCampaignToFilter(item);
                int itemIndex = feedItems.indexOf(item);
                if (itemIndex >= 0) {
                    feedItems.remove(item);
                    view.removeItemView(itemIndex);
                }
                view.showMessage(R.string.bs_dialog_message_report_accepted);
            }
        });
    }

    @Override
    public void updateBookmark(final FeedItem item, final boolean bookmarked) {
        if (!(item instanceof FeedContentItem)) {
            return;
        }

        ((FeedContentItem) item).setBookmarked(bookmarked);
        // The item is marked before the request is sent, so the row can show the change at once.
        // onFailure flips it back and redraws that row.
        bookmarkCampaignUseCase.execute(item.getId(), bookmarked, new RequestCallback<Long>() {
            @Override
            public void onSuccess(Long bookmarkId) {
                handleBookmarkUpdate(bookmarkId);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ((FeedContentItem) item).setBookmarked(!bookmarked);
                view.updateItemView(feedItems.indexOf(item));
                handleFailure(throwable);
            }

            private void handleBookmarkUpdate(Long bookmarkId) {
                // The returned bookmark id is what feedConfig stores, so later loads mark the
                // item; unbookmarking removes that same id.
                view.updateItemView(feedItems.indexOf(item));
                if (bookmarked) {
                    feedConfig.addBookmarkId(bookmarkId);
                    view.showMessage(R.string.bs_feed_v2_item_bookmark_succeeded);
                    Analytics.trackEvent(Analytics.Type.FEED, "bookmark");
                } else {
                    feedConfig.removeBookmarkId(bookmarkId);
                    view.showMessage(R.string.bs_feed_v2_item_bookmark_removed);
                }
            }
        });
    }

    /**
     * Sets bookmarked on each content item whose id is in bookmarkIds. Items that aren't listed
     * are left as they are, so this never clears a flag.
     */
    private void applyBookmarks(List<FeedItem> items, List<Long> bookmarkIds) {
        for (FeedItem item : items) {
            if (bookmarkIds.contains(item.getId())) {
                if (item instanceof FeedContentItem) {
                    ((FeedContentItem) item).setBookmarked(true);
                }
            }
        }
    }

    /**
     * On success the channel id is added to the cache so the next menu for that channel offers
     * unfollow. The returned channel list isn't read.
     */
    private void followChannel(final FeedChannel channel) {
        followChannelUseCase.execute(new FollowChannelUseCase.Params(channel.getId(), channel.getName(), channel.getIconUrl(), channel.getCategory()), new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> channels) {
                handleFollowSuccess(channels);
            }

            @Override
            public void onFailure(Throwable throwable) {
                handleFailure(throwable);
            }

            private void handleFollowSuccess(List<ContentChannel> channels) {
                followingChannelIds.add(Long.valueOf(channel.getId()));
                view.showMessage(R.string.bs_feed_v2_channel_followed);
                Analytics.trackEvent(Analytics.Type.FEED_FOLLOW, "from_more");
            }
        });
    }

    private void unfollowChannel(final FeedChannel channel) {
        unfollowChannelUseCase.execute(new UnfollowChannelUseCase.Params(channel.getId(), channel.getName(), channel.getIconUrl(), channel.getCategory()), new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> channels) {
                handleUnfollowSuccess(channels);
            }

            @Override
            public void onFailure(Throwable throwable) {
                handleFailure(throwable);
            }

            private void handleUnfollowSuccess(List<ContentChannel> channels) {
                // Long.valueOf makes this call remove(Object), removing the id by value rather
                // than treating it as a list index.
                followingChannelIds.remove(Long.valueOf(channel.getId()));
                view.showMessage(R.string.bs_feed_v2_channel_unfollowed);
                Analytics.trackEvent(Analytics.Type.FEED, "hide_channel");
            }
        });
    }

    /**
     * Prefers the throwable's message. A message-less EmptyResponseException goes to showError; a
     * null throwable or any other message-less one produces no output.
     */
    private void handleFailure(Throwable throwable) {
        if (throwable == null) {
            return;
        }

        if (throwable.getMessage() != null) {
            view.showMessage(throwable.getMessage());
        } else if (throwable instanceof EmptyResponseException) {
            view.showError(throwable);
        }
    }

}
