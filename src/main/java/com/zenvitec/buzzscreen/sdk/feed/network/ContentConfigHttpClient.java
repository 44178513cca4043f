/*
 * Retrofit interface that posts content settings to the server as form-encoded fields.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

import okhttp3.ResponseBody;

public interface ContentConfigHttpClient {
    /**
     * Both methods post to the same path with the same shape; only the fields in the map differ.
     * The body comes back raw and unparsed.
     */
    @FormUrlEncoded
    @POST("content/config/")
    Call<ResponseBody> createContentBookmarkConfig(
            @FieldMap Map<String, String> params
    );

    /**
     * The trailing slash in the path is kept as written.
     */
    @FormUrlEncoded
    @POST("content/config/")
    Call<ResponseBody> createContentChannelConfig(
            @FieldMap Map<String, String> params
    );
}
