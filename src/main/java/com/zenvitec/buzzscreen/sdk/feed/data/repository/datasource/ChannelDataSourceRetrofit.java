/*
 * Fetches channel lists from the network and answers every other channel operation with an
 * UnsupportedOperationException. getChannels flattens the params into a string map with
 * ParamsBuilder and enqueues the request. It hands a copied result list to the callback, and sends
 * a missing body or a transport error to onFailure. Follow state and recently fetched channels are
 * not served here; each of those methods fails synchronously without touching the network.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.ChannelHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelDataSourceRetrofit implements ChannelDataSource {

    private final ChannelHttpClient channelHttpClient;
    private final ParamsBuilder paramsBuilder;

    public ChannelDataSourceRetrofit(final ChannelHttpClient channelHttpClient, final ParamsBuilder paramsBuilder) {
        this.channelHttpClient = channelHttpClient;
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    public void getChannels(ChannelsParams channelsParams, final RequestCallback<List<ContentChannelResponse>> callback) {
        // The map is built on the calling thread before enqueue, so later changes to the params
        // object do not affect this request.
        final Map<String, String> paramsMap = paramsBuilder.build(channelsParams);

        channelHttpClient.requestChannels(paramsMap).enqueue(new Callback<ChannelsResponseRaw>() {
            @Override
            public void onResponse(Call<ChannelsResponseRaw> call, Response<ChannelsResponseRaw> response) {
                // Both a null Response and a null body are guarded. Retrofit yields a null body
                // for non-2xx codes, so those responses also become EmptyResponseException.
                final ChannelsResponseRaw channelsResponseRaw = response != null ? response.body() : null;
                if (channelsResponseRaw != null) {
                    // The result is copied into a new ArrayList, so the callback gets a list it
                    // can modify without altering the parsed response object.
                    List<ContentChannelResponse> channels = new ArrayList<>(channelsResponseRaw.getResult());
                    callback.onSuccess(channels);
                } else {
                    callback.onFailure(new EmptyResponseException());
                }
            }

            @Override
            public void onFailure(Call<ChannelsResponseRaw> call, Throwable t) {
                // Transport and conversion errors pass through unchanged and, unlike the category
                // and config sources, are not logged here.
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void getFollowingIds(RequestCallback<List<String>> callback) {
        // Each unsupported method reports failure synchronously on the caller's thread before
        // returning, and ignores its arguments.
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void getUnfollowingIds(RequestCallback<List<String>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void getFollowings(RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void getUnfollowings(RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void follow(ContentChannelResponse channel, RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void unfollow(ContentChannelResponse channel, RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void putRecentlyFetchedChannels(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void getRecentlyFetchedChannels(RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void putFollowings(List<ContentChannelResponse> contentChannelResponses, RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void putUnfollowings(List<ContentChannelResponse> contentChannelResponses, RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

}
