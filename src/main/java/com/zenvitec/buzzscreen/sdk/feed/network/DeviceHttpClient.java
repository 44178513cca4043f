/*
 * Retrofit interface that posts device fields as a form to the device endpoint.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzscreen.sdk.feed.data.model.SessionResponseRaw;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface DeviceHttpClient {
    /**
     * The form fields come from the map, and the reply is parsed into SessionResponseRaw.
     */
    @FormUrlEncoded
    @POST("v3/device")
    public Call<SessionResponseRaw> requestSession(@FieldMap Map<String, String> params);
}
