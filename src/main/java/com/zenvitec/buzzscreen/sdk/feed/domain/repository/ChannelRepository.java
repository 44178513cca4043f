package com.zenvitec.buzzscreen.sdk.feed.domain.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;

import java.util.List;

/**
 * Content channels and the follow state kept for them.
 */
public interface ChannelRepository {
    void getFollowings(RequestCallback<List<ContentChannel>> callback);

    void getFollowingIds(RequestCallback<List<String>> callback);

    void getUnfollowingIds(RequestCallback<List<String>> callback);

    void follow(ContentChannel channel, RequestCallback<List<ContentChannel>> callback);

    void unfollow(ContentChannel channel, RequestCallback<List<ContentChannel>> callback);

    void getRecentChannels(RequestCallback<List<ContentChannel>> callback);

    void getChannels(ChannelsParams params, RequestCallback<List<ContentChannel>> callback);
}
