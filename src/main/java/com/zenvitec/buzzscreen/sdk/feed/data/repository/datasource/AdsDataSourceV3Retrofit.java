/*
 * Fetches ads and settings from the campaign endpoint on the given executor and writes selected
 * settings into shared caches along the way. Both public methods run the same request through
 * requestAds: getAdList passes the types filter and keeps the ads, while getSettings passes null
 * and keeps the settings. Each request builds parameters, calls the HTTP client synchronously,
 * unwraps the result and hands its settings to applySettings before returning. So fetching ads
 * also refreshes the cached user agent, feed ratio and filtering words.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SettingsCache;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Settings;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AdsDataSourceV3Retrofit implements AdsDataSource {
    public static final String TAG = "AdsDataSourceV3Retrofit";

    private final CampaignHttpClient campaignHttpClient;
    private final SettingsCache settingsCache;
    private final ExecutorService executorService;
    private final ParamsBuilder paramsBuilder;

    public AdsDataSourceV3Retrofit(final CampaignHttpClient campaignHttpClient,
                                   final ExecutorService executorService,
                                   final SettingsCache settingsCache,
                                   final ParamsBuilder paramsBuilder) {
        this.executorService = executorService;
        this.campaignHttpClient = campaignHttpClient;
        this.settingsCache = settingsCache;
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    public Future<List<Ad>> getAdList(final String types) {
        return executorService.submit(new Callable<List<Ad>>() {
            @Override
            public List<Ad> call() throws Exception {
                // The outer task blocks on the inner request task, so the executor must be able to
                // run both tasks at the same time.
                final AdsResponse adsResponse = requestAds(types).get();
                return adsResponse.getAds();
            }
        });
    }

    @Override
    public Future<Settings> getSettings() {
        return executorService.submit(new Callable<Settings>() {
            @Override
            public Settings call() throws Exception {
                // Passes null as the types value; the settings are read from the same ad response
                // that getAdList uses.
                final AdsResponse adsResponse = requestAds(null).get();
                return adsResponse.getSettings();
            }
        });
    }

    private Future<AdsResponse> requestAds(final String types) {
        return executorService.submit(new Callable<AdsResponse>() {
            @Override
            public AdsResponse call() throws Exception {
                AdsParams params = new AdsParams();
                params.setTypes(types);
                Map<String, String> paramsMap = paramsBuilder.build(params);

                // execute() runs the call on this worker thread. Retrofit gives a null body for
                // non-successful HTTP codes, and that flows through here as a null AdsResponse.
                AdsResponseRaw adsResponseRaw = campaignHttpClient.requestAdsByParamsMap(paramsMap).execute().body();
                AdsResponse adsResponse = adsResponseRaw != null ? adsResponseRaw.getResult() : null;
                Settings settings = adsResponse != null ? adsResponse.getSettings() : null;
                // Settings are applied before the response is returned, so the caches are updated
                // even when the caller only wanted ads.
                applySettings(settings);
                return adsResponse;
            }
        });
    }

    private void applySettings(final Settings settings) {
        // Each setting is applied on its own and only when present. An empty user agent, a missing
        // ratio array or an empty word list leaves the earlier cached value in place.
        if (settings == null) return;

        final String userAgent = settings.getWebUserAgent();
        if (!StringUtils.isEmpty(userAgent)) {
            settingsCache.putWebUserAgent(userAgent);
        }

        final int[] feedRatios = settings.getFeedRatio();
        // Only the second element of the ratio array is cached. A negative value such as -1 is
        // skipped, and the stored ratio stays as it was.
        if (feedRatios != null && feedRatios[1] >= 0) {
            settingsCache.putFeedRatio(feedRatios[1]);
        }

        Collection<String> filteringWords = settings.getAdFilteringWords();
        if (filteringWords != null && !filteringWords.isEmpty()) {
            // Filtering words go through a static setter on CampaignFilter, so they apply
            // process-wide rather than to this instance.
            CampaignFilter.setFilteringWords(filteringWords);
        }
    }
}
