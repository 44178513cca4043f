/*
 * Defines callback-based channel operations that both the network and the cache implementations
 * provide. They cover fetching channel lists, reading follow and unfollow sets either as ids or in
 * full, and storing follow changes and recently fetched channels. Every method reports through a
 * RequestCallback instead of returning a value. An implementation may answer a call it does not
 * support with onFailure.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;

import java.util.List;

public interface ChannelDataSource {

    void getChannels(ChannelsParams channelsParams, RequestCallback<List<ContentChannelResponse>> callback);

    void getFollowingIds(RequestCallback<List<String>> callback);

    void getUnfollowingIds(RequestCallback<List<String>> callback);

    void getFollowings(RequestCallback<List<ContentChannelResponse>> callback);

    void getUnfollowings(RequestCallback<List<ContentChannelResponse>> callback);

    /**
     * follow and unfollow take one channel, yet they report a whole list back through the
     * callback.
     */
    void follow(ContentChannelResponse contentChannelResponse, RequestCallback<List<ContentChannelResponse>> callback);

    void unfollow(ContentChannelResponse contentChannelResponse, RequestCallback<List<ContentChannelResponse>> callback);

    void putFollowings(List<ContentChannelResponse> contentChannelResponses, RequestCallback<List<ContentChannelResponse>> callback);

    void putUnfollowings(List<ContentChannelResponse> contentChannelResponses, RequestCallback<List<ContentChannelResponse>> callback);

    void putRecentlyFetchedChannels(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback);

    void getRecentlyFetchedChannels(RequestCallback<List<ContentChannelResponse>> callback);

}
