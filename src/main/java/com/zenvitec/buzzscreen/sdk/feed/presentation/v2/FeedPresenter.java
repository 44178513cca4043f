/*
 * Drives a feed screen: it asks use cases for campaigns, categories, bookmarks and followed
 * channels, and turns the results into calls on the view. It keeps the shown feed items, the
 * category list and the followed channel ids itself, and keeps bookmark ids in a FeedConfig it
 * creates. Every content load goes through fetchContents, which builds request params, drops
 * filtered campaigns, maps the rest to feed items and marks bookmarks; on a session error it
 * starts the session again and repeats the same request. Menu, report and follow actions change
 * these lists and then tell the view to redraw. setView must be called before any request
 * finishes, because every callback uses the view.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.text.TextUtils;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.exception.InvalidSessionException;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.BookmarkCampaignUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchBookmarkUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchCategoriesUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchContentsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchFollowingChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.InitializeSessionUsecase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.ReportCampaignUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.UnfollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.LockscreenInteractor;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCampaignFilter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedConfig;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedNativeAdItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedCategoryDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedItemMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedPresenter implements FeedContract.Presenter {
    /**
     * Set only through setView; until then it is null, and any callback that runs before that
     * would throw.
     */
    private FeedContract.View view;

    private final InitializeSessionUsecase initSessionUseCase;
    private final FetchContentsUseCase fetchContentsUseCase;
    private final FeedCampaignFilter campaignFilter;
    private final FetchCategoriesUseCase fetchCategoriesUseCase;
    private final BookmarkCampaignUseCase bookmarkCampaignUseCase;
    private final FetchBookmarkUseCase fetchBookmarkUseCase;
    private final FollowChannelUseCase followChannelUseCase;
    private final UnfollowChannelUseCase unfollowChannelUseCase;
    private final FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase;
    private final ReportCampaignUseCase reportCampaignUseCase;
    private final FeedCategoryDataMapper feedCategoryDataMapper;
    private final LockscreenInteractor lockscreenInteractor;
    /**
     * Created here rather than passed in; it caches the bookmark ids that loadBookmark and
     * updateBookmark keep current and that fetchContents applies to new items.
     */
    private final FeedConfig feedConfig;

    /**
     * The presenter's own list of shown items; fetchContents, loadCampaignFilter and
     * onSelectOptionMenu-driven reports all change it in place.
     */
    private final List<FeedItem> feedItems = new ArrayList<>();
    private final List<FeedCategory> categories = new ArrayList<>();
    /**
     * Boxed Long ids, so contains and remove compare by value; filled by loadFollowingChannels and
     * replaced or reduced by follow and unfollow results.
     */
    private final List<Long> followingChannelIds = new ArrayList<>();

    /**
     * Null means no category filter: fetchContents then sends no category id.
     */
    private FeedCategory selectedCategory = null;
    /**
     * Starts at 1 and nothing in this class changes it; it is both the size sent by loadContent
     * and the item count that loadContentsIfNeeded checks.
     */
    private int pageSize = 1;
    /**
     * True from the start of a content request until its callback ends, so callers can avoid
     * starting a second one.
     */
    private boolean requestingContents;

    @SuppressWarnings("ConstantConditions")
    public FeedPresenter(InitializeSessionUsecase initSessionUseCase,
                         FetchContentsUseCase fetchContentsUseCase,
                         FeedCampaignFilter campaignFilter,
                         FeedCategoryDataMapper feedCategoryDataMapper,
                         FetchCategoriesUseCase fetchCategoriesUseCase,
                         BookmarkCampaignUseCase bookmarkCampaignUseCase,
                         FetchBookmarkUseCase fetchBookmarkUseCase,
                         FollowChannelUseCase followChannelUseCase,
                         UnfollowChannelUseCase unfollowChannelUseCase,
                         FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase,
                         ReportCampaignUseCase reportCampaignUseCase,
                         LockscreenInteractor lockscreenInteractor) {
        this.initSessionUseCase = initSessionUseCase;
        this.fetchContentsUseCase = fetchContentsUseCase;
        this.campaignFilter = campaignFilter;
        this.fetchCategoriesUseCase = fetchCategoriesUseCase;
        this.bookmarkCampaignUseCase = bookmarkCampaignUseCase;
        this.fetchBookmarkUseCase = fetchBookmarkUseCase;
        this.followChannelUseCase = followChannelUseCase;
        this.unfollowChannelUseCase = unfollowChannelUseCase;
        this.fetchFollowingChannelsUseCase = fetchFollowingChannelsUseCase;
        this.reportCampaignUseCase = reportCampaignUseCase;
        this.feedCategoryDataMapper = feedCategoryDataMapper;
        this.lockscreenInteractor = lockscreenInteractor;

        this.feedConfig = new FeedConfig();
    }

    @Override
    public void initSession(RequestCallback<String> callback) {
        initSessionUseCase.execute(callback);
    }

    /**
     * The feed is refreshed before the header so the list and the category name change together;
     * with no selected category the view gets a null name.
     */
    private void updateFeedHeader() {
        view.refreshFeed();
        if (selectedCategory != null) {
            view.updateCategoryName(selectedCategory.getName());
        } else {
            view.updateCategoryName(null);
        }
    }

    @Override
    public void loadContentsIfNeeded() {
        // Loads only when the list holds exactly pageSize items: with pageSize 1, one item starts
        // loadContents, while zero or two items do nothing.
        if (feedItems.size() == pageSize) {
            loadContents();
        }
    }

    @Override
    public void loadContents() {
        // No size is given, so the request uses whatever default ContentsParams has, and new items
        // are added to the existing ones.
        fetchContents(selectedCategory, false, null);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void loadContent() {
        fetchContents(selectedCategory, false, pageSize);
    }

    @Override
    public void refreshContents() {
        // The refresh flag makes the success path clear the list before adding the new items.
        fetchContents(selectedCategory, true, null);
    }

    /**
     * Shared by all content loads; category and size may be null, in which case neither is set on
     * the params.
     */
    private void fetchContents(final FeedCategory category, final boolean refresh, final Integer size) {
        ContentsParams params = new ContentsParams();
        // Campaigns from channels the user stopped following are excluded by the request itself,
        // using ChannelConfig's string.
        params.setFilterChannelIds(ChannelConfig.getUnfollowingString());
        if (category != null) {
            params.setCategoryId(category.getId());
        }
        if (size != null) {
            params.setSize(size);
        }

        // Set before execute so a callback that runs at once still ends with the flag cleared.
        requestingContents = true;

        fetchContentsUseCase.execute(params, new RequestCallback<List<Campaign>>() {
            @Override
            public void onSuccess(List<Campaign> campaigns) {
                if (refresh) {
                    feedItems.clear();
                }
                // The view is handed the presenter's list before new items are appended;
                // updateFeedHeader refreshes it once they are in.
                view.setItems(feedItems);
                for (Campaign campaign : campaigns) {
                    // Skips campaigns the filter holds, for example ones reported through
                    // onSelectReportReason, and campaigns the mapper turns into null.
                    if (campaignFilter.isCampaignFilteredOut(campaign)) {
                        continue;
                    }
                    FeedItem feedItem = FeedItemMapper.fromCampaign(campaign);
                    if (feedItem != null) {
                        feedItems.add(feedItem);
                    }
                }

                // Runs over the whole list, not just new items, using the ids cached by
                // loadBookmark and updateBookmark.
                applyBookmarkState(feedItems, feedConfig.getBookmarkList());
                updateFeedHeader();
                requestingContents = false;
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    // Only this error is retried: the session is started again and, if that works,
                    // the same category, refresh flag and size are requested once more.
                    if (throwable instanceof InvalidSessionException) {
                        // Retry session initialization and fetch again
                        initSession(new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // The repeated request sets requestingContents to true again,
                                // though the lines after this callback have already set it to
                                // false.
                                fetchContents(category, refresh, size);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // Same error rule used across this class: no throwable means
                                // silence, a message is shown as text, and a message-less
                                // EmptyResponseException is shown as an error; anything else is
                                // dropped.
                                if (throwable == null) {
                                    return;
                                } else if (throwable.getMessage() != null) {
                                    view.showMessage(throwable.getMessage());
                                } else if (throwable instanceof EmptyResponseException) {
                                    view.showError(throwable);
                                }
                            }
                        });
                    } else {
                        view.showMessage(throwable.getMessage());
                    }
                }
                // Runs on every failure, even while a session retry is still pending.
                view.refreshFeed();
                requestingContents = false;
            }
        });
    }

    @Override
    public boolean isRequestingContents() {
        return requestingContents;
    }

    @Override
    public void loadCategories() {
        fetchCategoriesUseCase.execute(new RequestCallback<List<ContentCategory>>() {
            @Override
            public void onSuccess(List<ContentCategory> result) {
                // The list is replaced, not merged, so categories removed on the server disappear
                // here too.
                categories.clear();
                categories.addAll(feedCategoryDataMapper.transform(result));
                // The menu is opened after the load, so a header click that found no categories
                // (onClickHeader) still ends with the menu shown.
                view.showCategoryMenu();
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable == null) {
                    return;
                } else if (throwable.getMessage() != null) {
                    view.showMessage(throwable.getMessage());
                } else if (throwable instanceof EmptyResponseException) {
                    view.showError(throwable);
                }
            }
        });
    }

    @Override
    public void loadFollowingChannels() {
        fetchFollowingChannelsUseCase.execute(new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> result) {
                // Channel ids are stored boxed as Long so they can be compared
                // with FeedContentItem channel ids in getOptionMenu and onSelectOptionMenu.
                followingChannelIds.clear();
                // Replaces the whole set with the server's list; a failed load leaves the previous
                // ids in place.
                for (ContentChannel channel : result) {
                    followingChannelIds.add(Long.valueOf(channel.getId()));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable == null) {
                    return;
                } else if (throwable.getMessage() != null) {
                    view.showMessage(throwable.getMessage());
                } else if (throwable instanceof EmptyResponseException) {
                    view.showError(throwable);
                }
            }
        });
    }

    @Override
    public void loadAds() {
    }

    @Override
    public void loadCampaignFilter(boolean shouldRefreshView) {
        // The filter is reloaded first so that items already on screen are checked against its
        // latest contents.
        campaignFilter.reload();
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<FeedItem> itemIterator = feedItems.iterator();
        while (itemIterator.hasNext()) {
            FeedItem item = itemIterator.next();
            if (campaignFilter.isCampaignFilteredOut(item)) {
                itemIterator.remove();
            }
        }
        if (shouldRefreshView) {
            view.refreshFeed();
        }
    }

    @Override
    public void loadBookmark(final boolean shouldRefreshFeed) {
        fetchBookmarkUseCase.execute(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                // Ids arrive as strings; any that are not valid numbers are skipped, so "12"
                // becomes 12L and "abc" is dropped.
                List<Long> bookmarkList = new ArrayList<>();
                for (String id : result) {
                    try {
                        bookmarkList.add(Long.valueOf(id));
                    } catch (NumberFormatException ignored) {
                    }
                }
                // Cached so later fetchContents calls can mark new items without asking again.
                feedConfig.setBookmarkList(bookmarkList);
                applyBookmarkState(feedItems, bookmarkList);
                if (shouldRefreshFeed) {
                    view.refreshFeed();
                }
            }

            // Errors are ignored: the cached list and item states stay as they were.
            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void updateBookmark(final FeedItem item, final boolean bookmarked) {
        // Only content items can be bookmarked; ads and other item types are ignored.
        if (!(item instanceof FeedContentItem)) {
            return;
        }
        ((FeedContentItem)item).setBookmarked(bookmarked);
        bookmarkCampaignUseCase.execute(item.getId(), bookmarked, new RequestCallback<Long>() {
            @Override
            public void onSuccess(Long bookmarkId) {
                // indexOf finds the item by the list's equality check; if the item has left the
                // list meanwhile the view receives -1.
                view.updateItemView(feedItems.indexOf(item));
                if (bookmarked) {
                    // The returned bookmark id is added to or removed from the cache, so a later
                    // fetchContents marks matching items the same way.
                    feedConfig.addBookmarkId(bookmarkId);
                    view.showMessage(R.string.bs_feed_v2_item_bookmark_succeeded);
                    Analytics.trackEvent(Analytics.Type.FEED, "bookmark");
                } else {
                    feedConfig.removeBookmarkId(bookmarkId);
                    view.showMessage(R.string.bs_feed_v2_item_bookmark_removed);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    @Override
    public void setView(FeedContract.View view) {
        this.view = view;
    }

    @Override
    public void onClickHeader() {
        // Categories load lazily on the first header click; the success callback of loadCategories
        // opens the menu itself.
        if (categories.isEmpty()) {
            loadCategories();
        } else {
            view.showCategoryMenu();
        }
    }

    @Override
    public int getCategoriesCount() {
        return categories.size();
    }

    @Override
    public FeedCategory getCategoryAt(int position) {
        // Positions outside 0 to getCategoriesCount() - 1 throw IndexOutOfBoundsException.
        return categories.get(position);
    }

    @Override
    public void onSelectCategory(FeedCategory category) {
        // A category with an empty id clears the selection, so later loads send no category id.
        if (category.getId().isEmpty()) {
            selectedCategory = null;
        } else {
            selectedCategory = category;
        }
        // This fetch uses the category passed in, not selectedCategory, so even an empty-id
        // category has its id set on this first request; refresh true replaces the current items.
        fetchContents(category, true, null);
        view.dismissCategoryMenu();
        view.resetView();

        JSONObject props = new JSONObject();
        try {
            props.put("category_id", category.getId());
            props.put("category_name", category.getName());
        } catch (JSONException e) {
            // If building the properties fails, the event is still tracked, with null properties.
            props = null;
        }

        Analytics.trackEvent(Analytics.Type.FEED,
                "select_category",
                props);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public OptionMenu getOptionMenu(FeedItem item) {
        // The follow entry is titled unfollow when the item's channel id is already in
        // followingChannelIds, and follow otherwise.
        if (item instanceof FeedContentItem) {
            OptionMenu optionMenu = new OptionMenu(R.menu.feed_menu_article_short);

            FeedContentItem contentItem = (FeedContentItem)item;
            if (followingChannelIds.contains(contentItem.getChannelId())) {
                optionMenu.setMenuTitle(R.id.followChannel, R.string.option_unfollow_channel);
            } else {
                optionMenu.setMenuTitle(R.id.followChannel, R.string.option_follow_channel);
            }
            return optionMenu;
        } else if (item instanceof FeedNativeAdItem) {
            // A native ad without an AdChoices URL gets the menu built from
            // feed_menu_report_campaign; one with a URL gets the ad menu.
            return TextUtils.isEmpty(((FeedNativeAdItem)item).getAdchoiceUrl()) ?
                    new OptionMenu(R.menu.feed_menu_report_campaign) : new OptionMenu(R.menu.feed_menu_ad);
        }
        // Items of any other type get no menu.
        return null;
    }

    @SuppressWarnings({"UnnecessaryReturnStatement", "ConstantConditions"})
    @Override
    public void onSelectOptionMenu(FeedItem item, int menuItemId) {
        // Each branch matches one menu id; the follow, channel-page and privacy entries do nothing
        // unless the item is of the type they need.
        if (menuItemId == R.id.followChannel) {
            if (!(item instanceof FeedContentItem)) {
                return;
            }
            FeedContentItem contentItem = (FeedContentItem)item;
            FeedChannel channel = new FeedChannel(contentItem.getChannelId(), contentItem.getChannelName(),
                    contentItem.getChannelIconUrl(), contentItem.getCategoryName());
            // The same membership test as getOptionMenu decides whether the action unfollows or
            // follows, so the action matches the title the menu showed.
            if (followingChannelIds.contains(contentItem.getChannelId())) {
                unfollowChannel(channel);
            } else {
                followChannel(channel);
            }
        } else if (menuItemId == R.id.channelPageFeed) {
            if (!(item instanceof FeedContentItem)) {
                return;
            }
            FeedContentItem contentItem = (FeedContentItem)item;
            view.showChannel(contentItem.getChannelId(), contentItem.getChannelName());
        } else if (menuItemId == R.id.openInBrowser) {
            view.openBrowser(item.getUrl());
        } else if (menuItemId == R.id.reportCampaign) {
            view.openReport(item);
        } else if (menuItemId == R.id.privacyPolicy) {
            if (!(item instanceof FeedNativeAdItem)) {
                return;
            }
            FeedNativeAdItem adItem = (FeedNativeAdItem)item;
            view.openBrowser(adItem.getAdchoiceUrl());
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onSelectReportReason(final FeedItem item, CampaignReporter.ReportReason reportReason) {
        // All report data is read from the item; on success the item leaves the list and joins the
        // filter, so later fetches and loadCampaignFilter drop it too.
        reportCampaignUseCase.reportCampaign(item.getId(), item.getCampaignName(), item.isAd(),
                item.getCreativeExtraData(), item.getAdReportData(), reportReason, new RequestCallback<Long>() {
                    @Override
                    public void onSuccess(Long campaignId) {
                        feedItems.remove(item);
                        view.refreshFeed();
                        campaignFilter.addCampaignToFilter(item);
                        view.showMessage(R.string.bs_dialog_message_report_accepted);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Unlike the other failure paths, the throwable goes straight to showError
                        // with no null or message check.
                        view.showError(throwable);
                    }
                });
    }

    @Override
    public void enableLockscreenVerticalSwipe() {
        lockscreenInteractor.enableVerticalViewPagerSwipeOnFeed();
    }

    @Override
    public void disableLockscreenVerticalSwipe() {
        lockscreenInteractor.disableVerticalViewPagerSwipeOnFeed();
    }

    private void followChannel(FeedChannel channel) {
        FollowChannelUseCase.Params params = new FollowChannelUseCase.Params(
                channel.getId(), channel.getName(),
                channel.getIconUrl(), channel.getCategory());
        followChannelUseCase.execute(params, new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> result) {
                // Following replaces the whole set with the returned list, while unfollowChannel
                // only removes the ids it gets back.
                followingChannelIds.clear();
                for (ContentChannel channel : result) {
                    followingChannelIds.add(Long.valueOf(channel.getId()));
                }
                view.showMessage(R.string.bs_feed_v2_channel_followed);
                Analytics.trackEvent(Analytics.Type.FEED_FOLLOW, "from_more");
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable == null) {
                    return;
                } else if (throwable.getMessage() != null) {
                    view.showMessage(throwable.getMessage());
                } else if (throwable instanceof EmptyResponseException) {
                    view.showError(throwable);
                }
            }
        });
    }

    private void unfollowChannel(FeedChannel channel) {
        UnfollowChannelUseCase.Params params = new UnfollowChannelUseCase.Params(
                channel.getId(), channel.getName(),
                channel.getIconUrl(), channel.getCategory());
        unfollowChannelUseCase.execute(params, new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> result) {
                // Only the returned channels are removed; ids that are not there are left alone,
                // since List.remove with a Long object removes by value.
                for (ContentChannel channel : result) {
                    followingChannelIds.remove(Long.valueOf(channel.getId()));
                }
                view.showMessage(R.string.bs_feed_v2_channel_unfollowed);
                Analytics.trackEvent(Analytics.Type.FEED, "hide_channel");
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable == null) {
                    return;
                } else if (throwable.getMessage() != null) {
                    view.showMessage(throwable.getMessage());
                } else if (throwable instanceof EmptyResponseException) {
                    view.showError(throwable);
                }
            }
        });
    }

    /**
     * Every content item is set on each call, so an item whose id is missing from the list has its
     * flag cleared, not kept; other item types are skipped.
     */
    private void applyBookmarkState(List<FeedItem> feedItems, List<Long> bookmarkList) {
        for (FeedItem feedItem : feedItems) {
            if (!(feedItem instanceof FeedContentItem)) {
                continue;
            }
            if (bookmarkList.contains(feedItem.getId())) {
                ((FeedContentItem)feedItem).setBookmarked(true);
            } else {
                ((FeedContentItem)feedItem).setBookmarked(false);
            }
        }
    }
}
