/*
 * Retrofit interface that fetches SDK configuration, with every map entry sent as a query
 * parameter.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzscreen.sdk.config.data.ConfigResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface ConfigHttpClient {
    /**
     * Response is parsed into ConfigResponse by the Retrofit converter.
     */
    @GET("v3/configs")
    public Call<ConfigResponse> requestConfigs(
        @QueryMap Map<String, String> params
    );
}
