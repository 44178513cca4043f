/*
 * Delegates a request for one first-screen ad campaign to an AdRepository with the caller's params
 * and callback unchanged. The campaign or a failure arrives only through the callback, since
 * execute returns nothing.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.AdRepository;

public class FetchFirstScreenAdUseCase {
    private final AdRepository adRepository;

    public FetchFirstScreenAdUseCase(AdRepository adRepository) {
        this.adRepository = adRepository;
    }

    public void execute(AdsParams params, RequestCallback<Campaign> requestCallback) {
        adRepository.getFirstScreenAd(params, requestCallback);
    }
}
