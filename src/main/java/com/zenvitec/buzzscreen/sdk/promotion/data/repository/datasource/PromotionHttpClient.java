/*
 * Retrofit interface for the single GET that returns an app's promotions, with the app id placed
 * in the URL path.
 */
package com.zenvitec.buzzscreen.sdk.promotion.data.repository.datasource;

import com.zenvitec.buzzscreen.sdk.promotion.data.model.PromotionRaw;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PromotionHttpClient {
    @GET("apps/{appID}/promotions")
    Call<PromotionRaw> requestPromotions(@Path("appID") String appId);
}
