/*
 * Fetches ads over HTTP through a Retrofit call and turns the server's coded reply into a callback
 * outcome. getAds flattens the request object into a string map, enqueues the request, and on a
 * reply switches on the response code. Success stores the returned settings in the shared settings
 * cache and the campaign filter before handing the ads on. Session codes wipe the cached session
 * key before failing. The callback fires asynchronously after getAds returns.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.source;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.exception.InvalidSessionException;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCache;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SettingsCache;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Settings;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdDataSourceRetrofit implements AdDataSource {
    private final CampaignHttpClient campaignHttpClient;
    private final SessionCache sessionCache;
    private final SettingsCache settingsCache;

    private final ParamsBuilder paramsBuilder;

    public AdDataSourceRetrofit(CampaignHttpClient campaignHttpClient, SessionCache sessionCache, SettingsCache settingsCache, ParamsBuilder paramsBuilder) {
        this.campaignHttpClient = campaignHttpClient;
        this.sessionCache = sessionCache;
        this.settingsCache = settingsCache;
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    public void getAds(AdsParams adsParams, final RequestCallback<List<Ad>> callback) {
        // The ParamsBuilder turns the params object into the flat string map passed to the HTTP
        // client.
        Map<String, String> params = paramsBuilder.build(adsParams);

        campaignHttpClient.requestAdsByParamsMap(params).enqueue(new Callback<AdsResponseRaw>() {
            @Override
            public void onResponse(Call<AdsResponseRaw> call, Response<AdsResponseRaw> response) {
                // Retrofit gives a null body for non-2xx replies, so those fall to the else branch
                // along with bodies that carry no result.
                AdsResponseRaw adsResponseRaw = response.body();
                if (adsResponseRaw != null && adsResponseRaw.getResult() != null) {
                    int code = Integer.valueOf(adsResponseRaw.getCode());
                    switch (code) {
                        case 0:
                            AdsResponse adsResponse = adsResponseRaw.getResult();
                            // Settings are applied before onSuccess, so anything the callback
                            // triggers already sees the new user agent, feed ratio and filter
                            // words.
                            applySettings(adsResponse.getSettings());
                            // A missing ad list is reported as an empty list, so this success path
                            // never hands null to the callback.
                            callback.onSuccess(adsResponse.getAds() != null ? adsResponse.getAds() : Collections.<Ad>emptyList());
                            break;
                        // Codes 100 and 101 are both treated as an invalid session: the cached
                        // session key is cleared before the failure is reported.
                        case 100:
                        case 101:
                            sessionCache.clearSessionKey();

                            InvalidSessionException exception = new InvalidSessionException();
                            callback.onFailure(exception);
                            LogHelper.e("AdDataSourceRetrofit", "", exception);
                            break;
                        // Any other code, even one sent together with a result, is reported as
                        // EmptyResponseException.
                        default:
                            EmptyResponseException emptyResponseException = new EmptyResponseException();
                            callback.onFailure(emptyResponseException);
                            LogHelper.e("AdDataSourceRetrofit", "", emptyResponseException);
                            break;
                    }
                } else {
                    // The HTTP status message becomes the error text, for example "Not Found" for
                    // a 404 reply.
                    callback.onFailure(new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<AdsResponseRaw> call, Throwable t) {
                // Transport failures, such as no network or a body that cannot be converted, are
                // passed through unchanged.
                callback.onFailure(t);
            }
        });
    }

    /**
     * Each setting is applied only when present, so an absent or empty value keeps whatever was
     * cached before.
     */
    private void applySettings(Settings settings) {
        if (settings != null) {
            String userAgent = settings.getWebUserAgent();
            if (!StringUtils.isEmpty(userAgent)) {
                settingsCache.putWebUserAgent(userAgent);
            }

            int[] ratio = settings.getFeedRatio();
            if (null != ratio) {
                // Only the second element of the ratio is stored, and only when non-negative; {3,
                // 5} stores 5, while {3, -1} leaves the cached ratio as it was.
                if (ratio[1] >= 0) {
                    settingsCache.putFeedRatio(ratio[1]);
                }
            }

            Collection<String> filteringWords = settings.getAdFilteringWords();
            if (filteringWords != null && !filteringWords.isEmpty()) {
                // The words go to a static setter on CampaignFilter, so they are shared beyond
                // this instance.
                CampaignFilter.setFilteringWords(filteringWords);
            }
        }
    }
}
