/*
 * Delegates a request for a single rolling-screen ad campaign to an AdRepository with the caller's
 * params and callback. The use case holds only that repository, and results come back through the
 * callback.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.AdRepository;

public class FetchRollingScreenAdUseCase {
    private final AdRepository adRepository;

    public FetchRollingScreenAdUseCase(AdRepository adRepository) {
        this.adRepository = adRepository;
    }

    public void execute(AdsParams params, RequestCallback<Campaign> requestCallback) {
        adRepository.getRollingScreenAd(params, requestCallback);
    }
}
