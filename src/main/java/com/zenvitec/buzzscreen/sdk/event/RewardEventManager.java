package com.zenvitec.buzzscreen.sdk.event;

import com.zenvitec.buzzscreen.sdk.model.RewardManager;
import com.zenvitec.locker.BuzzCampaign;

/**
 * Turns reward events into reward requests. A landing-page-duration event asks the reward manager
 * for the campaign's landing points; the answer goes to the response listener.
 */
public class RewardEventManager {
    private final RewardManager rewardManager;
    private final RewardManager.RewardResponseListener responseListener;

    public RewardEventManager(RewardManager rewardManager, RewardManager.RewardResponseListener responseListener) {
        this.rewardManager = rewardManager;
        this.responseListener = responseListener;
    }

    public void fireEvent(BuzzCampaign campaign, Event event) {
        switch (event.getType()) {
            case LANDING_PAGE_DURATION:
                rewardManager.requestReward(campaign, responseListener);
                break;
            default:
                break;
        }
    }
}
