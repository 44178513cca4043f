/*
 * Grants landing points for a campaign. proceedLandingReward reads the campaign's landing points
 * and, when the network is up, records the reward and reports the amount to an OnPointListener.
 * requestReward first calls BuzzScreenApi.requestReward and then runs the same landing step. It
 * passes that step's result to a RewardResponseListener, which also receives the campaign id.
 */
package com.zenvitec.buzzscreen.sdk.model;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLockerManager;
import com.zenvitec.locker.RewardInternalManager;

public class RewardManager {
    private final RewardInternalManager rewardInternalManager;
    private final NetworkManager networkManager;
    private final Context context;

    public RewardManager(Context context,
                         NetworkManager networkManager,
                         RewardInternalManager rewardInternalManager) {
        // Only the application context is kept, so holding this manager does not hold the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.networkManager = networkManager;
        this.rewardInternalManager = rewardInternalManager;
    }

    /**
     * call to landing
     */
    public void proceedLandingReward(final BuzzCampaign campaign,
                                     final BuzzLockerManager.OnPointListener onPointListener) {
        LogHelper.d("RewardManager", "proceedLandingReward");

        if (campaign == null) {
            return;
        }

        int rewardAmount = campaign.getLandingPointsWithoutActionPoints();
        // With zero or fewer points, neither callback is called, so a listener gets no result at
        // all in that case.
        if (rewardAmount > 0) {
            if (networkManager.isNetworkConnected()) {
                // landing 포인트는 보상 요청을 별도로 한다.
                rewardInternalManager.rewardReceived(campaign.getId());

                if (onPointListener != null) {
                    // The amount is reported right after rewardReceived is called, without waiting
                    // for any result from it.
                    onPointListener.onReceived(rewardAmount);
                }
            } else {
                LogHelper.d("RewardManager", "[landing] network is not connected.");

                if (onPointListener != null) {
                    onPointListener.onError();
                }
            }
        }
    }


    public void requestReward(final BuzzCampaign campaign, final RewardResponseListener responseListener) {
        // This call runs even for a null campaign. proceedLandingReward then returns without
        // invoking either callback.
        BuzzScreenApi.requestReward(context, campaign);
        proceedLandingReward(campaign, new BuzzLockerManager.OnPointListener() {
            @Override
            public void onReceived(int point) {
                if (responseListener != null) {
                    responseListener.onReceived(campaign.getId(), point);
                }
            }

            @Override
            public void onError() {
                if (responseListener != null) {
                    responseListener.onError();
                }
            }
        });
    }


    public interface RewardResponseListener {
        void onReceived(long campaignId, int amount);

        void onError();
    }
}
