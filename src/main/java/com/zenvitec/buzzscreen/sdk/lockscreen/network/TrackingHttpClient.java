/*
 * Retrofit declarations of GET requests to full tracking URLs supplied on each call, with the body
 * returned as a String. Only the first method sets the User-Agent header.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface TrackingHttpClient {
    @GET
    Call<String> requestTrackingWithUserAgent(@Url String trackingUrl, @Header("User-Agent") String userAgent);

    @GET
    Call<String> requestTrackingWithToken(@Url String trackingUrl);
}
