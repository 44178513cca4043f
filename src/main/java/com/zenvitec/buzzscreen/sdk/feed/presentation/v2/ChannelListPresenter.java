/*
 * Loads the channels of one category and marks which ones the user follows. The cached following
 * list is fetched at most once per successful fetch. On each load the presenter fetches the
 * channel list and sets each channel's following flag when that channel appears in the following
 * list. Follow and unfollow change the flag and redraw the row before the request finishes, and
 * restore it if the request fails. The channels field is the list given to the view, so row
 * positions are looked up in it. setView must be called before loadChannels or any follow action,
 * since every callback talks to the view.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchFollowingChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.UnfollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ChannelListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedChannelDataMapper;

import java.util.ArrayList;
import java.util.List;

public class ChannelListPresenter implements ChannelListContract.Presenter {
    private ChannelListContract.View view;
    /**
     * Null until the following list is fetched, and it stays null after a failed fetch. It is the
     * cache that loadChannels checks.
     */
    private List<FeedChannel> followingChannels;
    private List<FeedChannel> channels = new ArrayList<>();

    private final FeedChannelDataMapper dataMapper;
    private final FollowChannelUseCase followChannelUseCase;
    private final UnfollowChannelUseCase unfollowChannelUseCase;
    private final FetchChannelsUseCase fetchChannelsUseCase;
    private final FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase;
    private final ChannelsParams channelsParams;

    public ChannelListPresenter(FeedChannelDataMapper dataMapper,
                                FollowChannelUseCase followChannelUseCase,
                                UnfollowChannelUseCase unfollowChannelUseCase,
                                FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase,
                                FetchChannelsUseCase fetchChannelsUseCase,
                                ChannelsParams channelsParams) {
        this.dataMapper = dataMapper;
        this.followChannelUseCase = followChannelUseCase;
        this.unfollowChannelUseCase = unfollowChannelUseCase;
        this.fetchFollowingChannelsUseCase = fetchFollowingChannelsUseCase;
        this.fetchChannelsUseCase = fetchChannelsUseCase;
        this.channelsParams = channelsParams;
    }

    @Override
    public void setView(ChannelListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadChannels() {
        // A later call skips this fetch once the following list is cached. After a failed fetch
        // the field is still null, so the next call tries again.
        if (followingChannels == null) {
            fetchFollowingChannels(new RequestCallback<List<FeedChannel>>() {
                @Override
                public void onSuccess(List<FeedChannel> data) {
                    onFollowingChannelsLoaded(data);
                }

                // fetchChannels reads the following list from the field that was just set, not
                // from this argument.
                public void onFollowingChannelsLoaded(List<FeedChannel> followingChannels) {
                    fetchChannels();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failed following fetch still loads the channels. Each channel is then
                    // shown as not followed.
                    fetchChannels();
                }
            });
        } else {
            fetchChannels();
        }
    }

    private void fetchChannels() {
        fetchChannelsUseCase.execute(channelsParams, new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> contentChannels) {
                // The field is replaced with the new mapped list, so indexOf in follow and
                // unfollow searches what the view now shows.
                channels = dataMapper.transform(contentChannels);
                for (FeedChannel channel : channels) {
                    // following list stays null when its fetch failed
                    channel.setFollowing(followingChannels != null && followingChannels.contains(channel));
                }
                view.setItems(channels);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed channel fetch is only logged, and the view keeps whatever list it had.
                LogHelper.e("ChannelListPresenter", "fetchChannels", throwable);
            }
        });
    }

    private void fetchFollowingChannels(final RequestCallback<List<FeedChannel>> callback) {
        fetchFollowingChannelsUseCase.execute(new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> data) {
                onFollowingChannelsFetched(data);
            }

            public void onFollowingChannelsFetched(List<ContentChannel> channels) {
                // The field is set before the callback runs, so fetchChannels sees the new list.
                followingChannels = dataMapper.transform(channels);
                callback.onSuccess(followingChannels);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The message is shown first, and then the callback goes on to load channels
                // anyway.
                handleError(throwable);
                callback.onFailure(throwable);
            }
        });
    }

    @Override
    public void follow(final FeedChannel channel) {
        // The change is optimistic. For example, an unfollowed channel at index 3 is set to true
        // and row 3 is redrawn. If the request fails, the flag goes back to false and row 3 is
        // redrawn again.
        final boolean oldFollowing = channel.isFollowing();
        channel.setFollowing(true);
        final int position = channels.indexOf(channel);
        view.updateItemView(position);

        followChannelUseCase.execute(new FollowChannelUseCase.Params(channel.getId(), channel.getName(), channel.getIconUrl(), channel.getCategory()), new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> channels) {
                // On success the cache becomes the list returned by the follow request, replacing
                // any earlier following list.
                followingChannels = dataMapper.transform(channels);
                view.showMessage(R.string.bs_feed_v2_channel_followed);
                Analytics.trackEvent(Analytics.Type.FEED_FOLLOW, "from_channel_page");
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogHelper.e("ChannelListPresenter", "followChannelUseCase", throwable);
                channel.setFollowing(oldFollowing);
                view.updateItemView(position);
            }
        });
    }

    @Override
    public void unfollow(final FeedChannel channel) {
        final boolean oldFollowing = channel.isFollowing();
        channel.setFollowing(false);
        final int position = channels.indexOf(channel);
        view.updateItemView(position);

        unfollowChannelUseCase.execute(new UnfollowChannelUseCase.Params(channel.getId(), channel.getName(), channel.getIconUrl(), channel.getCategory()), new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> channels) {
                // Here the cache is changed by removing the channel by equality, and the returned
                // list is not used.
                followingChannels.remove(channel);
                view.showMessage(R.string.bs_feed_v2_channel_unfollowed);
                Analytics.trackEvent(Analytics.Type.FEED, "hide_channel");
            }

            @Override
            public void onFailure(Throwable throwable) {
                channel.setFollowing(oldFollowing);
                view.updateItemView(position);
            }
        });
    }

    @Override
    public void onChannelClicked(FeedChannel channel) {
        view.openChannelFeed(channel.getId(), channel.getName());
    }

    /**
     * Picks the feedback for an error. A throwable with a message shows that message as plain
     * text. An EmptyResponseException with a null message goes to showError, which shows the
     * localized empty-response text. Any other throwable with a null message shows nothing, and so
     * does null.
     */
    private void handleError(Throwable throwable) {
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
