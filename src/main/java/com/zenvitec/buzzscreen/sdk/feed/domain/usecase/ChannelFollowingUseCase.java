package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ChannelRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

/**
 * Follows or unfollows a channel (FollowChannelUseCase, UnfollowChannelUseCase): the channel goes on one local
 * list (and off the other), then the whole channel config is sent to the server. The callback gets that list.
 */
public abstract class ChannelFollowingUseCase {
    private final String tag;
    protected final ChannelRepository channelRepository;
    private final ConfigRepository configRepository;

    ChannelFollowingUseCase(String tag, ChannelRepository channelRepository, ConfigRepository configRepository) {
        this.tag = tag;
        this.channelRepository = channelRepository;
        this.configRepository = configRepository;
    }

    /** Puts the channel on this use case's list: ChannelRepository.follow or unfollow. */
    abstract void store(ContentChannel channel, RequestCallback<List<ContentChannel>> callback);

    public void execute(final Params params, final RequestCallback<List<ContentChannel>> callback) {
        ContentChannel channel = new ContentChannel(params.id);
        channel.setName(params.name);
        channel.setIconUrl(params.iconUrl);
        channel.setCategory(params.category);

        store(channel, new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> channels) {
                callback.onSuccess(channels);
                ChannelConfigSync.send(channelRepository, configRepository, tag);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public static class Params {
        final long id;
        final String name;
        final String iconUrl;
        final String category;

        public Params(long id, String name, String iconUrl, String category) {
            this.id = id;
            this.name = name;
            this.iconUrl = iconUrl;
            this.category = category;
        }
    }
}
