/*
 * Drives the explore screen: it fetches categories and a short list of recent channels through use
 * cases, maps the domain models into presentation models, and pushes them to the attached view.
 * Channel loading is chained: the followed channels are fetched first and kept in
 * followingChannels, then recent channels are fetched and each is flagged by whether that list
 * contains it. Follow and unfollow flip the flag on the row at once and send the request. On
 * failure they restore the old flag and redraw the same row; on success they replace the followed
 * list with the one the server returned. setView must be called before any load or click method,
 * because the callbacks write to view without checking it.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchCategoriesUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchFollowingChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchRecentChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.UnfollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ExploreContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.LockscreenInteractor;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedCategoryDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedChannelDataMapper;

import java.util.ArrayList;
import java.util.List;

public class ExplorePresenter implements ExploreContract.Presenter {
    private final FeedChannelDataMapper channelDataMapper;
    private final FeedCategoryDataMapper categoryDataMapper;
    /**
     * Assigned only through setView and used by the callbacks without a null check, so it must be
     * set before any load, click or follow call.
     */
    private ExploreContract.View view;

    private final FollowChannelUseCase followChannelUseCase;
    private final UnfollowChannelUseCase unfollowChannelUseCase;
    private final FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase;
    private final FetchCategoriesUseCase fetchCategoriesUseCase;
    private final FetchRecentChannelsUseCase fetchRecentChannelsUseCase;

    /**
     * Reused across loads: handleCategories clears and refills this same list, so the view
     * receives the same list object every time.
     */
    private List<FeedCategory> feedCategories = new ArrayList<>();
    /**
     * Replaced, not mutated, on each accepted recent-channel load; follow and unfollow look up row
     * positions in it.
     */
    private List<FeedChannel> feedChannels = new ArrayList<>(); // recent channels
    /**
     * Stays null until the first followed-channel fetch succeeds; the recent-channel step reads
     * it, and loadChannels only starts that step from the fetch's success path.
     */
    private List<FeedChannel> followingChannels = null;      // channels which user followed
    private final LockscreenInteractor lockscreenInteractor;



    public ExplorePresenter(FeedChannelDataMapper channelDataMapper,
                            FollowChannelUseCase followChannelUseCase,
                            UnfollowChannelUseCase unfollowChannelUseCase,
                            FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase,
                            FeedCategoryDataMapper categoryDataMapper,
                            FetchCategoriesUseCase fetchCategoriesUseCase,
                            FetchRecentChannelsUseCase fetchRecentChannelsUseCase,
                            LockscreenInteractor lockscreenInteractor) {
        this.channelDataMapper = channelDataMapper;
        this.categoryDataMapper = categoryDataMapper;
        this.followChannelUseCase = followChannelUseCase;
        this.unfollowChannelUseCase = unfollowChannelUseCase;
        this.fetchFollowingChannelsUseCase = fetchFollowingChannelsUseCase;
        this.fetchCategoriesUseCase = fetchCategoriesUseCase;
        this.fetchRecentChannelsUseCase = fetchRecentChannelsUseCase;
        this.lockscreenInteractor = lockscreenInteractor;

    }

    @Override
    public void setView(ExploreContract.View view) {
        this.view = view;
    }

    // 1. Load following channels.
    // 2. After load following channels, load recent channels.
    // 3. Each recent channel is marked as followed if it is in the following channels.
    @Override
    public void loadChannels() {
        // If the followed-channel fetch fails, the chain stops here and recent channels are not
        // requested; loadFollowingChannels has already logged the error, and nothing is shown to
        // the user.
        loadFollowingChannels(new RequestCallback<List<FeedChannel>>() {
            @Override
            public void onSuccess(List<FeedChannel> feedChannels) {
                handleFollowingResult(feedChannels);
            }

            @Override
            public void onFailure(Throwable t) {
                // The failure is already logged, so do nothing.
            }

            // The list passed in is not used here, because loadFollowingChannels stored the same
            // list in followingChannels before calling back.
            void handleFollowingResult(List<FeedChannel> feedChannels) {
                loadRecentChannels();
            }

        });
    }

    @Override
    public void loadCategories() {
        fetchCategoriesUseCase.execute(new RequestCallback<List<ContentCategory>>() {
            @Override
            public void onSuccess(List<ContentCategory> contentCategories) {
                handleCategories(contentCategories);
            }

            @Override
            public void onFailure(Throwable t) {
                showError(t);
            }

            void handleCategories(List<ContentCategory> contentCategories) {
                feedCategories.clear();
                feedCategories.addAll(categoryDataMapper.transform(contentCategories));
                view.showCategories(feedCategories);
            }
        });
    }

    /**
     * Must only run once followingChannels is set, since each mapped channel is checked against
     * it.
     */
    private void loadRecentChannels() {
        fetchRecentChannelsUseCase.execute(new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> contentChannels) {
                handleRecentChannels(contentChannels);
            }

            @Override
            public void onFailure(Throwable t) {
                showError(t);
            }

            void handleRecentChannels(List<ContentChannel> contentChannels) {
                // A new result is taken only if it has at least as many items as the list now
                // shown. Example: with 3 channels shown, a reply of 2 changes nothing, while a
                // reply of 3 rebuilds the list and so refreshes the follow flags.
                if (contentChannels.size() >= feedChannels.size()) {
                    // Keeps at most the first three channels: a reply of 5 keeps items 0 to 2, and
                    // a reply of 2 keeps both.
                    feedChannels = channelDataMapper.transform(
                            contentChannels.subList(0, Math.min(contentChannels.size(), 3)));

                    for (FeedChannel feedChannel : feedChannels) {
                        // Membership is tested with List.contains, so the flag depends on how
                        // FeedChannel defines equals.
                        feedChannel.setFollowing(followingChannels.contains(feedChannel));
                    }

                    view.showChannels(feedChannels);
                } else {
                    // just ignored when the recent channels has fewer channels than current.
                    // if it has same number of items, allow update following status.
                }
            }
        });
    }

    /**
     * Stores the mapped list in followingChannels before calling back, so the caller's success
     * path can rely on it; failures are logged here and then passed on.
     */
    private void loadFollowingChannels(final RequestCallback<List<FeedChannel>> callback) {
        fetchFollowingChannelsUseCase.execute(new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> channels) {
                handleFollowingChannels(channels);
            }

            @Override
            public void onFailure(Throwable t) {
                LogHelper.e(ExplorePresenter.class.getSimpleName(), t);
                callback.onFailure(t);
            }

            void handleFollowingChannels(List<ContentChannel> channels) {
                followingChannels = channelDataMapper.transform(channels);
                callback.onSuccess(followingChannels);
            }
        });
    }

    @Override
    public void onCategoryClicked(FeedCategory feedCategory) {
        // open channels page
        view.navigateToChannels(feedCategory.getId(), feedCategory.getName());
    }

    @Override
    public void onChannelClicked(FeedChannel channel) {
        // open channel feed page
        view.navigateToChannelFeed(channel.getId(), channel.getName());
    }

    @Override
    public void follow(final FeedChannel feedChannel) {
        // The old flag and the row position are captured before the optimistic change, so the
        // failure path can restore exactly that state on the same row.
        final boolean previousState = feedChannel.isFollowing();
        final int index = feedChannels.indexOf(feedChannel);
        // The flag is set and the row redrawn before the request returns, so the change shows
        // right away.
        feedChannel.setFollowing(true);
        view.updateChannelAt(index);

        followChannelUseCase.execute(
                new FollowChannelUseCase.Params(feedChannel.getId(), feedChannel.getName(), feedChannel.getIconUrl(), feedChannel.getCategory()),
                new RequestCallback<List<ContentChannel>>() {
                    @Override
                    public void onSuccess(List<ContentChannel> contentChannels) {
                        handleFollowed(contentChannels);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Rollback restores the captured flag, redraws the captured index, then
                        // shows the error's message if it has one.
                        feedChannel.setFollowing(previousState);
                        view.updateChannelAt(index);
                        showError(t);
                    }

                    // The server's returned list replaces followingChannels as a whole; the row
                    // flag already set optimistically is left as it is.
                    void handleFollowed(List<ContentChannel> contentChannels) {
                        // set current followings
                        followingChannels = channelDataMapper.transform(contentChannels);
                        view.showMessage(R.string.bs_feed_v2_channel_followed);
                        Analytics.trackEvent(Analytics.Type.FEED_FOLLOW, "from_explore");
                    }
                }
        );
    }

    /**
     * Mirrors follow with the flag cleared: an optimistic update, a rollback to previousState on
     * failure, and on success the returned list becomes followingChannels.
     */
    @Override
    public void unfollow(final FeedChannel feedChannel) {
        final boolean previousState = feedChannel.isFollowing();
        final int index = feedChannels.indexOf(feedChannel);
        feedChannel.setFollowing(false);
        view.updateChannelAt(index);

        unfollowChannelUseCase.execute(
                new UnfollowChannelUseCase.Params(feedChannel.getId(), feedChannel.getName(), feedChannel.getIconUrl(), feedChannel.getCategory()),
                new RequestCallback<List<ContentChannel>>() {
                    @Override
                    public void onSuccess(List<ContentChannel> contentChannels) {
                        handleUnfollowed(contentChannels);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        feedChannel.setFollowing(previousState);
                        view.updateChannelAt(index);
                        showError(t);
                    }

                    void handleUnfollowed(List<ContentChannel> contentChannels) {
                        // set current followings
                        followingChannels = channelDataMapper.transform(contentChannels);
                        view.showMessage(R.string.bs_feed_v2_channel_unfollowed);
                        // Logged under a different analytics type and label than a follow.
                        Analytics.trackEvent(Analytics.Type.FEED, "hide_channel");
                    }

                }
        );
    }

    @Override
    public void disableLockscreenVerticalSwipe() {
        lockscreenInteractor.disableVerticalViewPagerSwipeOnFeed();
    }

    /**
     * Shows the throwable's message through the view; a null throwable, or one whose message is
     * null, shows nothing.
     */
    private void showError(Throwable t) {
        if (t == null) {
            return;
        } else if (t.getMessage() != null) {
            view.showMessage(t.getMessage());
        }
    }

}
