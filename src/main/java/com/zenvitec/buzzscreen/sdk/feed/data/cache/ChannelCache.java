/*
 * Declares storage for a user's followed channels, unfollowed channels and most recently fetched
 * channels, where every read and write hands its result to a RequestCallback instead of returning
 * it.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.cache;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;

import java.util.List;

public interface ChannelCache {

    void addFollow(ContentChannelResponse channel, RequestCallback<List<ContentChannelResponse>> callback);

    void addUnfollow(ContentChannelResponse channel, RequestCallback<List<ContentChannelResponse>> callback);

    void putFollowings(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback);

    void putUnfollowings(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback);

    /**
     * Id getters report channel ids as strings rather than whole channel objects.
     */
    void getFollowingChannelIds(RequestCallback<List<String>> callback);

    void getFollowingChannels(RequestCallback<List<ContentChannelResponse>> callback);

    void getUnfollowingChannelIds(RequestCallback<List<String>> callback);

    void getUnfollowingChannels(RequestCallback<List<ContentChannelResponse>> callback);

    /**
     * Recently fetched channels form a third list with its own put and get, apart from the follow
     * and unfollow lists.
     */
    void putRecentlyFetchedChannels(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback);

    void getRecentlyFetchedChannels(RequestCallback<List<ContentChannelResponse>> callback);
}
