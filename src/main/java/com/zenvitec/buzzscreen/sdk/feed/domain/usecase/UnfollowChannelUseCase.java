package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ChannelRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

/**
 * Unfollows a channel: it goes on ChannelConfig's unfollow list (and off its follow list), so that the
 * contents of v1 and v2 leave its stories out, and on the channel repository's list; then ChannelConfig's
 * lists go to the server's content config. The callback gets the unfollowings.
 */
public class UnfollowChannelUseCase {
    private final ChannelRepository channelRepository;
    private final ConfigRepository configRepository;

    public UnfollowChannelUseCase(ChannelRepository channelRepository, ConfigRepository configRepository) {
        this.channelRepository = channelRepository;
        this.configRepository = configRepository;
    }

    public void execute(Params params, RequestCallback<List<ContentChannel>> callback) {
        ChannelConfig.addUnfollowing(params.id);
        ChannelConfig.removeFollowing(params.id);
        channelRepository.unfollow(params.channel(), callback);
        configRepository.setChannelConfig(ChannelConfig.getFollowingList(), ChannelConfig.getUnfollowingList(),
                FollowChannelUseCase.UNANSWERED);
    }

    /** The channel, as FollowChannelUseCase takes it. */
    public static class Params extends FollowChannelUseCase.Params {
        public Params(long id, String name, String iconUrl, String category) {
            super(id, name, iconUrl, category);
        }
    }
}
