package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ChannelRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

/**
 * Unfollows a channel: the local unfollow list gets it (and the follow list loses it), then the whole
 * channel config is sent to the server. The callback gets the unfollowings.
 */
public class UnfollowChannelUseCase extends ChannelFollowingUseCase {
    private static final String TAG = "UnfollowChannelUseCase";

    public UnfollowChannelUseCase(ChannelRepository channelRepository, ConfigRepository configRepository) {
        super(TAG, channelRepository, configRepository);
    }

    @Override
    void store(ContentChannel channel, RequestCallback<List<ContentChannel>> callback) {
        channelRepository.unfollow(channel, callback);
    }
}
