package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ChannelRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

/**
 * Follows a channel: it goes on ChannelConfig's follow list (and off its unfollow list), which every content
 * request filters by, and on the channel repository's list the v2 screens show; then ChannelConfig's lists
 * go to the server's content config. The callback gets the followings.
 */
public class FollowChannelUseCase {
    /** The answer of the server's content config: nothing waits for it (the repository logs a failure). */
    static final RequestCallback<Object> UNANSWERED = new RequestCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(Throwable t) {
        }
    };

    private final ChannelRepository channelRepository;
    private final ConfigRepository configRepository;

    public FollowChannelUseCase(ChannelRepository channelRepository, ConfigRepository configRepository) {
        this.channelRepository = channelRepository;
        this.configRepository = configRepository;
    }

    public void execute(Params params, RequestCallback<List<ContentChannel>> callback) {
        ChannelConfig.addFollowing(params.id);
        ChannelConfig.removeUnfollowing(params.id);
        channelRepository.follow(params.channel(), callback);
        configRepository.setChannelConfig(ChannelConfig.getFollowingList(), ChannelConfig.getUnfollowingList(), UNANSWERED);
    }

    public static class Params {
        final long id;
        private final String name;
        private final String iconUrl;
        private final String category;

        public Params(long id, String name, String iconUrl, String category) {
            this.id = id;
            this.name = name;
            this.iconUrl = iconUrl;
            this.category = category;
        }

        ContentChannel channel() {
            ContentChannel channel = new ContentChannel(id);
            channel.setName(name);
            channel.setIconUrl(iconUrl);
            channel.setCategory(category);
            return channel;
        }
    }
}
