/*
 * Retrofit interface for the articles and ads endpoints, with two forms of each call on the same
 * path. The typed form takes one @Query argument per targeting field, and Retrofit leaves out any
 * argument passed as null. The map form sends every map entry as a query parameter, so callers
 * must supply the keys themselves. The query names are the same 24 strings as FeedParamsKey's key
 * names. Paths have no leading slash, so they resolve under the base URL of the Retrofit instance
 * that creates this interface.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponseRaw;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface CampaignHttpClient {
    /**
     * A null argument omits its parameter, e.g. passing null for latitude and longitude sends no
     * location at all.
     */
    @GET("v3/content/articles")
    Call<ArticlesResponseRaw> requestArticles(
        @Query("ad_id") String adId,
        @Query("birth_year") Integer birthYear,
        @Query("birthday") String birthday,
        @Query("size") Integer size,
        @Query("custom_target_1") String customTarget1,
        @Query("custom_target_2") String customTarget2,
        @Query("custom_target_3") String customTarget3,
        @Query("device_name") String deviceName,
        @Query("device_id") String deviceId,
        @Query("os_version") String osVersion,
        @Query("gender") String gender,
        @Query("latitude") String latitude,
        @Query("longitude") String longitude,
        @Query("locale") String locale,
        @Query("mcc_mnc") String mccMnc,
        @Query("network_type") String networkType,
        @Query("place_type") Integer placeType,
        @Query("relationship") String relationship,
        @Query("sdk_version") String sdkVersion,
        @Query("session_key") String sessionKey,
        @Query("timezone") String timezone,
        @Query("types") String types,
        @Query("user_agent") String userAgent,
        @Query("unit_id") String unitId
    );

    /**
     * Same endpoint as requestArticles; every entry is sent, and key spelling must match the
     * server's names.
     */
    @GET("v3/content/articles")
    Call<ArticlesResponseRaw> requestArticlesByParamsMap(
        @QueryMap Map<String, String> params
    );

    /**
     * Takes the same parameter list as requestArticles but returns AdsResponseRaw from the ads
     * path.
     */
    @GET("v3/ads")
    Call<AdsResponseRaw> requestAds(
        @Query("ad_id") String adId,
        @Query("birth_year") Integer birthYear,
        @Query("birthday") String birthday,
        @Query("size") Integer size,
        @Query("custom_target_1") String customTarget1,
        @Query("custom_target_2") String customTarget2,
        @Query("custom_target_3") String customTarget3,
        @Query("device_name") String deviceName,
        @Query("device_id") String deviceId,
        @Query("os_version") String osVersion,
        @Query("gender") String gender,
        @Query("latitude") String latitude,
        @Query("longitude") String longitude,
        @Query("locale") String locale,
        @Query("mcc_mnc") String mccMnc,
        @Query("network_type") String networkType,
        @Query("place_type") Integer placeType,
        @Query("relationship") String relationship,
        @Query("sdk_version") String sdkVersion,
        @Query("session_key") String sessionKey,
        @Query("timezone") String timezone,
        @Query("types") String types,
        @Query("user_agent") String userAgent,
        @Query("unit_id") String unitId
    );

    /**
     * Map form of requestAds, for callers that build only the keys they need.
     */
    @GET("v3/ads")
    Call<AdsResponseRaw> requestAdsByParamsMap(
        @QueryMap Map<String, String> params
    );
}
