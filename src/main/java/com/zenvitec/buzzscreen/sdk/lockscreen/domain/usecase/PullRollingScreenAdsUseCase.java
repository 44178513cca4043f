/*
 * Starts a rolling-screen ads pull on an AdRepository with the given params. The Void-typed
 * callback only reports completion or failure and returns no ads.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.AdRepository;

public class PullRollingScreenAdsUseCase {
    private final AdRepository adRepository;

    public PullRollingScreenAdsUseCase(AdRepository adRepository) {
        this.adRepository = adRepository;
    }

    public void execute(AdsParams params, RequestCallback<Void> requestCallback) {
        adRepository.pullRollingScreenAds(params, requestCallback);
    }
}
