package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.selector;

/**
 * Decides whether the next campaign shown is an ad, from the kinds already consumed.
 */
public interface NextCampaignSelector {
    void enqueueConsumedCampaign(boolean isAd);

    boolean isAd();
}
