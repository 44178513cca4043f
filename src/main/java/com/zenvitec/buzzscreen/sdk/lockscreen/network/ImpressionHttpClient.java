/*
 * Retrofit declaration of a form-encoded POST to impression/, relative to the client's base URL.
 * Each map entry becomes one form field, and the response body is converted to ImpressionResponse.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.network;

import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.ImpressionResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface ImpressionHttpClient {
    @FormUrlEncoded
    @POST("impression/")
    Call<ImpressionResponse> requestImpression(@FieldMap Map<String, String> queryParams);
}
