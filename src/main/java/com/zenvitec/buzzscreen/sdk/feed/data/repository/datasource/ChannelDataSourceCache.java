/*
 * Serves channel follow state and recently fetched channels from a ChannelCache. Each call is
 * forwarded, with its callback, straight to the matching cache method. Remote channel listing has
 * no cached form here, so getChannels fails at once. Whether results arrive synchronously or later
 * depends entirely on the cache, because this class adds no threading and no checks.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.ChannelCache;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;

import java.util.List;

public class ChannelDataSourceCache implements ChannelDataSource {

    private final ChannelCache channelCache;

    public ChannelDataSourceCache(final ChannelCache channelCache) {
        this.channelCache = channelCache;
    }

    @Override
    public void getChannels(ChannelsParams channelsParams, final RequestCallback<List<ContentChannelResponse>> callback) {
        // The failure is delivered synchronously on the calling thread, before getChannels
        // returns, and the params are ignored.
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void getFollowingIds(RequestCallback<List<String>> callback) {
        channelCache.getFollowingChannelIds(callback);
    }

    @Override
    public void getUnfollowingIds(RequestCallback<List<String>> callback) {
        channelCache.getUnfollowingChannelIds(callback);
    }

    @Override
    public void getFollowings(RequestCallback<List<ContentChannelResponse>> callback) {
        channelCache.getFollowingChannels(callback);
    }

    @Override
    public void getUnfollowings(RequestCallback<List<ContentChannelResponse>> callback) {
        channelCache.getUnfollowingChannels(callback);
    }

    @Override
    public void follow(final ContentChannelResponse channel, final RequestCallback<List<ContentChannelResponse>> callback) {
        // follow maps to addFollow and unfollow maps to addUnfollow; the cache decides which list
        // the callback receives.
        channelCache.addFollow(channel, callback);
    }

    @Override
    public void unfollow(final ContentChannelResponse channel, final RequestCallback<List<ContentChannelResponse>> callback) {
        channelCache.addUnfollow(channel, callback);
    }

    @Override
    public void putFollowings(List<ContentChannelResponse> contentChannelResponses, RequestCallback<List<ContentChannelResponse>> callback) {
        // The put methods hand the whole list to the cache, which decides whether stored entries
        // are replaced or merged.
        channelCache.putFollowings(contentChannelResponses, callback);
    }

    @Override
    public void putUnfollowings(List<ContentChannelResponse> contentChannelResponses, RequestCallback<List<ContentChannelResponse>> callback) {
        channelCache.putUnfollowings(contentChannelResponses, callback);
    }

    @Override
    public void putRecentlyFetchedChannels(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback) {
        // Pairs with getRecentlyFetchedChannels, which reads back from the same cache.
        channelCache.putRecentlyFetchedChannels(channels, callback);
    }

    @Override
    public void getRecentlyFetchedChannels(RequestCallback<List<ContentChannelResponse>> callback) {
        channelCache.getRecentlyFetchedChannels(callback);
    }

}
