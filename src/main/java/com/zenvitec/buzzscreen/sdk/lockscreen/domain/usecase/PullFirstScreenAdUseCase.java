/*
 * Starts a first-screen ad pull on an AdRepository with the given params. The Void-typed callback
 * only reports whether the pull finished; it hands back no campaign.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.AdRepository;

public class PullFirstScreenAdUseCase {
    private final AdRepository adRepository;

    public PullFirstScreenAdUseCase(AdRepository adRepository) {
        this.adRepository = adRepository;
    }

    public void execute(AdsParams params, RequestCallback<Void> requestCallback) {
        adRepository.pullFirstScreenAd(params, requestCallback);
    }
}
