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
public class FollowChannelUseCase extends ChannelFollowingUseCase {
    private static final String TAG = "FollowChannelUseCase";

    public FollowChannelUseCase(ChannelRepository channelRepository, ConfigRepository configRepository) {
        super(TAG, channelRepository, configRepository);
    }

    @Override
    void store(ContentChannel channel, RequestCallback<List<ContentChannel>> callback) {
        channelRepository.follow(channel, callback);
    }
}
