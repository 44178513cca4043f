package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ChannelRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

/**
 * Follows a channel: the local follow list gets it (and the unfollow list loses it), then the whole
 * channel config is sent to the server. The callback gets the followings.
 */
public class FollowChannelUseCase {
    private static final String TAG = "FollowChannelUseCase";

    private final ChannelRepository channelRepository;
    private final ConfigRepository configRepository;

    public FollowChannelUseCase(ChannelRepository channelRepository, ConfigRepository configRepository) {
        this.channelRepository = channelRepository;
        this.configRepository = configRepository;
    }

    public void execute(final Params params, final RequestCallback<List<ContentChannel>> callback) {
        ContentChannel channel = new ContentChannel(params.id);
        channel.setName(params.name);
        channel.setIconUrl(params.iconUrl);
        channel.setCategory(params.category);

        channelRepository.follow(channel, new RequestCallback<List<ContentChannel>>() {
            @Override
            public void onSuccess(List<ContentChannel> channels) {
                callback.onSuccess(channels);
                ChannelConfigSync.send(channelRepository, configRepository, TAG);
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
