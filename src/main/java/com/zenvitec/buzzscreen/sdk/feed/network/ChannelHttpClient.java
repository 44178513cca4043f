/*
 * Retrofit interface that fetches content channels, with every map entry sent as a query
 * parameter.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsResponseRaw;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface ChannelHttpClient {
    /**
     * The path is relative, so it resolves under the base URL's path.
     */
    @GET("v3/content/channels")
    public Call<ChannelsResponseRaw> requestChannels(
        @QueryMap Map<String, String> params
    );
}
