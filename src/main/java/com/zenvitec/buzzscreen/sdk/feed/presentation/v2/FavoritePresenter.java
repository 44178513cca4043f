/*
 * Backs the favorites screen by holding bookmarked content items, followed channels with their
 * ids, and up to three recommended channels, and by telling the view which section to show. Data
 * arrives through use-case callbacks: loadBookmarks fetches bookmark ids and then their campaigns,
 * loadFollowings falls back to loadRecommendedChannels when nothing is followed, and follow and
 * unfollow update the lists from their responses. Adapters read the lists through the count and
 * position accessors, so each list is filled before the matching show call on the view.
 * followedChannelIds decides both the title and the action of the follow option. setView must be
 * called before any callback fires, since the callbacks use view without a null check.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.text.TextUtils;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.BookmarkCampaignUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchBookmarkUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchContentsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchFollowingChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchRecentChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.UnfollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.LockscreenInteractor;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedChannelDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedItemMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritePresenter implements FavoriteContract.Presenter {

    /**
     * Set only through setView; every callback and menu action calls it directly.
     */
    private FavoriteContract.View view;
    /**
     * Full bookmark list; the view receives at most its first two entries through
     * refreshBookmarkPreview.
     */
    private List<FeedContentItem> bookmarks = new ArrayList<>();
    private List<FeedChannel> followings = new ArrayList<>();
    /**
     * Boxed channel ids kept beside followings so that contains and remove can match ids by value.
     */
    private List<Long> followedChannelIds = new ArrayList<>();
    /**
     * At most three channels, chosen at random from the latest recommendation response that was
     * not smaller than the current list.
     */
    private List<FeedChannel> recommendedChannels = new ArrayList<>();

    private final FollowChannelUseCase followChannelUseCase;
    private final UnfollowChannelUseCase unfollowChannelUseCase;
    private final FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase;
    private final FetchRecentChannelsUseCase fetchRecentChannelsUseCase;
    private final FeedChannelDataMapper feedChannelDataMapper;
    private final FetchBookmarkUseCase fetchBookmarkUseCase;
    private final FetchContentsUseCase fetchContentsUseCase;
    private final BookmarkCampaignUseCase bookmarkCampaignUseCase;
    private final CampaignFilter campaignFilter;
    private final LockscreenInteractor lockscreenInteractor;

    public FavoritePresenter(FollowChannelUseCase followChannelUseCase,
                             UnfollowChannelUseCase unfollowChannelUseCase,
                             FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase,
                             FetchRecentChannelsUseCase fetchRecentChannelsUseCase,
                             FeedChannelDataMapper feedChannelDataMapper,
                             FetchBookmarkUseCase fetchBookmarkUseCase,
                             FetchContentsUseCase fetchContentsUseCase,
                             BookmarkCampaignUseCase bookmarkCampaignUseCase,
                             CampaignFilter campaignFilter,
                             LockscreenInteractor lockscreenInteractor) {
        this.followChannelUseCase = followChannelUseCase;
        this.unfollowChannelUseCase = unfollowChannelUseCase;
        this.fetchFollowingChannelsUseCase = fetchFollowingChannelsUseCase;
        this.fetchRecentChannelsUseCase = fetchRecentChannelsUseCase;
        this.feedChannelDataMapper = feedChannelDataMapper;
        this.fetchBookmarkUseCase = fetchBookmarkUseCase;
        this.fetchContentsUseCase = fetchContentsUseCase;
        this.bookmarkCampaignUseCase = bookmarkCampaignUseCase;
        this.campaignFilter = campaignFilter;
        this.lockscreenInteractor = lockscreenInteractor;
    }

    @Override
    public void setView(FavoriteContract.View view) {
        this.view = view;
    }

    @Override
    public int getBookmarksCount() {
        return bookmarks.size();
    }

    /**
     * Position accessors index the current lists directly, so a position outside 0 to count minus
     * one throws IndexOutOfBoundsException.
     */
    @Override
    public FeedContentItem getBookmarkAt(int position) {
        return bookmarks.get(position);
    }

    @Override
    public int getFollowingsCount() {
        return followings.size();
    }

    @Override
    public FeedChannel getFollowingAt(int position) {
        return followings.get(position);
    }

    @Override
    public int getRecommendedChannelsCount() {
        return recommendedChannels.size();
    }

    @Override
    public FeedChannel getRecommendedChannelAt(int position) {
        return recommendedChannels.get(position);
    }

    /**
     * Reloads the filter that loadBookmarkCampaigns consults when deciding which campaigns to
     * drop.
     */
    @Override
    public void loadCampaignFilter() {
        campaignFilter.reload();
    }

    /**
     * Loading takes two requests: this one returns the bookmarked ids, and loadBookmarkCampaigns
     * then fetches their campaigns.
     */
    @Override
    public void loadBookmarks() {
        fetchBookmarkUseCase.execute(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                loadBookmarkCampaigns(data);
            }

            @Override
            public void onFailure(Throwable e) {
                handleError(e);
            }
        });
    }

    /**
     * The request carries the channel's id, name, icon URL and category; on success the followings
     * list is rebuilt from the response.
     */
    @Override
    public void follow(FeedChannel feedChannel) {
        followChannelUseCase.execute(
                new FollowChannelUseCase.Params(
                        feedChannel.getId(), feedChannel.getName(), feedChannel.getIconUrl(), feedChannel.getCategory()),
                new RequestCallback<List<ContentChannel>>() {
                    @Override
                    public void onSuccess(List<ContentChannel> data) {
                        onChannelFollowed(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        handleError(e);
                    }

                    private void onChannelFollowed(List<ContentChannel> followedChannels) {
                        // The follow response replaces the whole followings list. The new id is
                        // added on its own.
                        followings = feedChannelDataMapper.transform(followedChannels);
                        try {
                            // A NumberFormatException here goes to handleError and skips both
                            // showFollowings and the message, but the followings list is already
                            // replaced.
                            followedChannelIds.add(Long.valueOf(feedChannel.getId()));
                            view.showFollowings();
                            view.showMessage(R.string.bs_feed_v2_channel_followed);
                        } catch (NumberFormatException e) {
                            handleError(e);
                        }
                        // Tracked whether or not the id step above succeeded.
                        Analytics.trackEvent(Analytics.Type.FEED_FOLLOW, "from_favorite");
                    }
                });
    }

    @Override
    public void unfollow(FeedChannel feedChannel) {
        unfollowChannelUseCase.execute(
                new UnfollowChannelUseCase.Params(
                        feedChannel.getId(), feedChannel.getName(), feedChannel.getIconUrl(), feedChannel.getCategory()),
                new RequestCallback<List<ContentChannel>>() {
                    @Override
                    public void onSuccess(List<ContentChannel> data) {
                        onChannelUnfollowed(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        handleError(e);
                    }

                    // The response is searched for the channel with the unfollowed id, and its
                    // mapped form is removed from followings; List.remove matches by equals, so
                    // the mapped object must equal the stored one. Only the first match is
                    // removed.
                    private void onChannelUnfollowed(List<ContentChannel> unfollowedChannels) {
                        for (ContentChannel channel : unfollowedChannels) {
                            if (channel.getId() == feedChannel.getId()) {
                                followings.remove(feedChannelDataMapper.transform(channel));
                                break;
                            }
                        }
                        // Passing a boxed Long selects remove(Object), so the id is removed by
                        // value rather than treated as an index.
                        followedChannelIds.remove(Long.valueOf(feedChannel.getId()));
                        // Fallback order when nothing is left: show cached recommendations if any,
                        // otherwise fetch them, and that fetch calls showRecommendedChannels
                        // itself.
                        if (followings.size() > 0) {
                            view.showFollowings();
                        } else {
                            if (recommendedChannels.size() > 0) {
                                view.showRecommendedChannels();
                            } else {
                                loadRecommendedChannels();
                            }
                        }
                        view.showMessage(R.string.bs_feed_v2_channel_unfollowed);
                        Analytics.trackEvent(Analytics.Type.FEED, "hide_channel");
                    }
                });
    }

    @Override
    public void loadFollowings() {
        fetchFollowingChannelsUseCase.execute(new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> data) {
                onFollowingsLoaded(data);
            }

            @Override
            public void onFailure(Throwable e) {
                handleError(e);
            }

            // Both the channel list and the id list are rebuilt from scratch, so they stay in step
            // with the server response.
            private void onFollowingsLoaded(List<ContentChannel> channels) {
                followings = feedChannelDataMapper.transform(channels);
                followedChannelIds.clear();
                for (ContentChannel channel : channels) {
                    followedChannelIds.add(Long.valueOf(channel.getId()));
                }
                if (followings.size() > 0) {
                    view.showFollowings();
                } else {
                    loadRecommendedChannels();
                }
            }
        });
    }

    @Override
    public void loadRecommendedChannels() {
        fetchRecentChannelsUseCase.execute(new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> data) {
                onRecommendedChannelsLoaded(data);
            }

            @Override
            public void onFailure(Throwable e) {
                handleError(e);
                // Shown even on failure, so the section displays whatever recommendations are
                // already cached, possibly none.
                view.showRecommendedChannels();
            }

            private void onRecommendedChannelsLoaded(List<ContentChannel> channels) {
                // A response smaller than the current list is ignored; for example, holding three
                // channels and receiving two keeps the old three. An empty response with an empty
                // cache still passes, since 0 >= 0.
                if (channels.size() >= recommendedChannels.size()) {
                    // Shuffles the response list in place, then keeps at most three: five channels
                    // give a random three, and one channel gives just that one.
                    Collections.shuffle(channels);
                    recommendedChannels = feedChannelDataMapper.transform(channels.subList(0, Math.min(channels.size(), 3)));
                    view.showRecommendedChannels();
                }
            }
        });
    }

    @Override
    public void showContextMenu(FeedContentItem item) {
        view.showOptions(item);
    }

    @Override
    public void disableLockscreenVerticalSwipe() {
        lockscreenInteractor.disableVerticalViewPagerSwipeOnFeed();
    }

    /**
     * Returns null for items that are not content items. The follow and save titles flip depending
     * on whether the channel is followed and whether the item is bookmarked.
     */
    @Override
    public OptionMenu getOptionMenu(FeedItem item) {
        if (!(item instanceof FeedContentItem)) {
            return null;
        }
        OptionMenu menu = new OptionMenu(R.menu.feed_menu_article_full_v2);

        FeedContentItem contentItem = (FeedContentItem) item;
        // The long channel id is boxed, so contains() matches the stored Long ids by value.
        if (followedChannelIds.contains(contentItem.getChannelId())) {
            menu.setMenuTitle(R.id.followChannel, R.string.option_unfollow_channel);
        } else {
            menu.setMenuTitle(R.id.followChannel, R.string.option_follow_channel);
        }
        if (contentItem.isBookmarked()) {
            menu.setMenuTitle(R.id.saveArticle, R.string.option_unsave_article);
        } else {
            menu.setMenuTitle(R.id.saveArticle, R.string.option_save_article);
        }
        return menu;
    }

    /**
     * Dispatches on the menu id: follow toggles between follow and unfollow using
     * followedChannelIds, openInBrowser and share work for any FeedItem, and the other actions
     * need a FeedContentItem.
     */
    @Override
    public void onSelectOptionMenu(FeedItem item, int menuId) {
        if (menuId == R.id.followChannel) {
            if (item instanceof FeedContentItem) {
                FeedContentItem contentItem = (FeedContentItem) item;
                // Builds a FeedChannel from the item's channel fields so it can go through the
                // same follow and unfollow paths as the channel lists.
                FeedChannel channel = new FeedChannel(contentItem.getChannelId(), contentItem.getChannelName(),
                        contentItem.getChannelIconUrl(), contentItem.getCategoryName());
                if (followedChannelIds.contains(contentItem.getChannelId())) {
                    unfollow(channel);
                } else {
                    follow(channel);
                }
            }
        } else if (menuId == R.id.channelPageFeed) {
            if (item instanceof FeedContentItem) {
                FeedContentItem contentItem = (FeedContentItem) item;
                view.showChannel(contentItem.getChannelId(), contentItem.getChannelName());
            }
        } else if (menuId == R.id.openInBrowser) {
            view.openBrowser(item.getUrl());
        } else if (menuId == R.id.saveArticle) {
            if (item instanceof FeedContentItem) {
                // Flips the item's current bookmark state.
                setItemBookmarked(item, !((FeedContentItem) item).isBookmarked());
            }
        } else if (menuId == R.id.shareArticle) {
            view.shareItem(item);
        }
    }

    @Override
    public void onClickChannelItem(FeedChannel channel) {
        view.showChannel(channel.getId(), channel.getName());
    }

    @Override
    public void onClickBookmark(FeedContentItem item) {
        view.showItem(item);
    }

    @Override
    public void onImpress(FeedContentItem item) {
        if (!item.isImpressed()) {
            // Mark the `isImpressed` to avoid duplicate impression record
            item.setImpressed(true);
            view.trackImpression(item.getImpressionUrls(), item.getId());
        }
    }

    /**
     * Ids are sent as one comma-separated string, so ["12", "34"] becomes "12,34". With no ids the
     * request is skipped and the preview is cleared.
     */
    private void loadBookmarkCampaigns(List<String> bookmarkIds) {
        ContentsParams params = new ContentsParams();
        params.setIds(TextUtils.join(",", bookmarkIds));
        if (bookmarkIds.size() > 0) {
            fetchContentsUseCase.execute(params, new RequestCallback<List<Campaign>>() {
                @Override
                public void onSuccess(List<Campaign> data) {
                    onCampaignsLoaded(data);
                }

                private void onCampaignsLoaded(List<Campaign> campaigns) {
                    // Cleared only on success, so a failed fetch leaves the previous bookmarks on
                    // screen.
                    bookmarks.clear();
                    for (Campaign campaign : campaigns) {
                        // Campaigns rejected by the filter, and campaigns that do not map to a
                        // FeedContentItem, are dropped.
                        if (!campaignFilter.isCampaignFilteredOut(campaign)) {
                            FeedItem item = FeedItemMapper.fromCampaign(campaign);
                            if (item != null && item instanceof FeedContentItem) {
                                // Each loaded item is marked as bookmarked, so its option menu
                                // offers unsave.
                                bookmarks.add((FeedContentItem) item);
                                ((FeedContentItem) item).setBookmarked(true);
                            }
                        }
                    }
                    bookmarks = bookmarks;
                    refreshBookmarkPreview();
                }

                @Override
                public void onFailure(Throwable e) {
                    handleError(e);
                }
            });
        } else {
            bookmarks.clear();
            refreshBookmarkPreview();
        }
    }

    /**
     * Shows a preview of at most two items: with five bookmarks the view gets indices 0 and 1 as a
     * subList backed by bookmarks, and with two or fewer it gets the whole list.
     */
    private void refreshBookmarkPreview() {
        if (bookmarks.size() > 2) {
            view.showBookmarks(bookmarks.subList(0, 2));
        } else {
            view.showBookmarks(bookmarks);
        }
    }

    private void setItemBookmarked(FeedItem item, final boolean bookmarked) {
        if (!(item instanceof FeedContentItem)) {
            return;
        }
        final FeedContentItem contentItem = (FeedContentItem) item;
        // The flag is set before the request, and the bookmarks list changes only when the request
        // succeeds.
        contentItem.setBookmarked(bookmarked);

        bookmarkCampaignUseCase.execute(item.getId(), bookmarked, new RequestCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                onBookmarkResult(data);
            }

            @Override
            public void onFailure(Throwable e) {
                handleError(e);
            }

            private void onBookmarkResult(Long campaignId) {
                if (bookmarked) {
                    // Appended at the end, so a new bookmark appears in the preview only if fewer
                    // than two existed before.
                    bookmarks.add(contentItem);
                    refreshBookmarkPreview();
                    view.showMessage(R.string.bs_feed_v2_item_bookmark_succeeded);
                    Analytics.trackEvent(Analytics.Type.FEED, "bookmark");
                } else {
                    bookmarks.remove(contentItem);
                    refreshBookmarkPreview();
                    view.showMessage(R.string.bs_feed_v2_item_bookmark_removed);
                }
            }
        });
    }

    /**
     * A null error is ignored. A message, when present, is shown as text. Otherwise only
     * EmptyResponseException reaches showError, and other errors without a message show nothing.
     */
    private void handleError(Throwable e) {
        if (e == null) {
            return;
        }
        if (e.getMessage() != null) {
            view.showMessage(e.getMessage());
        } else if (e instanceof EmptyResponseException) {
            view.showError(e);
        }
    }
}
