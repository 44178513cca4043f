/*
 * Performs an unlock from the lock screen. unlock requests an impression for the campaign, asks
 * for keyguard dismissal, and then tells the interactor to finish the locker. The impression step
 * looks up the campaign's unlock and base rewards and records the unlock reward when it is
 * positive and the network is up. It then passes both amounts, a reason code and the caller's
 * point listener to the impression manager.
 */
package com.zenvitec.buzzscreen.sdk.model;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLockerManager;
import com.zenvitec.locker.ImpressionInternalManager;
import com.zenvitec.locker.RewardInternalManager;

public class UnlockManager {
    private final RewardInternalManager rewardInternalManager;
    private final ImpressionInternalManager impressionInternalManager;
    private final KeyguardManager keyguardManager;
    private final NetworkManager networkManager;
    private Interactor interactor;


    public UnlockManager(KeyguardManager keyguardManager,
                         RewardInternalManager rewardInternalManager,
                         ImpressionInternalManager impressionInternalManager,
                         NetworkManager networkManager) {
        this.keyguardManager = keyguardManager;
        this.rewardInternalManager = rewardInternalManager;
        this.impressionInternalManager = impressionInternalManager;
        this.networkManager = networkManager;
    }

    /**
     * call to unlock
     */
    public void unlock(BuzzCampaign campaign) {
        // No point listener is passed, so the impression result goes to no caller.
        unlock(campaign, null);
    }

    /**
     * call to unlock
     */
    public void unlock(BuzzCampaign campaign,
                       final BuzzLockerManager.OnPointListener onPointListener) {
        LogHelper.i("UnlockManager", "unlock");

        requestUnlockImpression(campaign, false, onPointListener);
        // Keyguard dismissal and finishing the locker happen even when the campaign is null,
        // because only the impression step checks for null.
        keyguardManager.tryDismissKeyguardForOreo();
        if (interactor != null) {
            interactor.finishLocker();
        }
    }

    /**
     * @param isLandingImpression true for a landing impression, which carries no unlock reward
     */
    private void requestUnlockImpression(BuzzCampaign campaign,
                                         boolean isLandingImpression,
                                         BuzzLockerManager.OnPointListener onPointListener) {
        if (campaign == null) {
            return;
        }

        String impressionReason;
        // Both amounts stay 0 on the landing path, so no reward is recorded and the impression
        // carries zero points.
        int rewardAmount = 0;
        int campaignFixedPoints = 0;

        if (isLandingImpression) {
            impressionReason = "l";
        } else {
            impressionReason = "u";

            // send reward request if the reward amount of a campaign is bigger than 0
            rewardAmount = rewardInternalManager.getUnlockReward(campaign);
            campaignFixedPoints = rewardInternalManager.getBaseReward(campaign);
        }

        if (rewardAmount > 0) {
            if (networkManager.isNetworkConnected()) {
                rewardInternalManager.rewardReceived(campaign.getId());
            } else {
                LogHelper.w("UnlockManager", "[impression] network is not connected.");
            }
        }

        impressionInternalManager.requestImpression(campaign, rewardAmount, campaignFixedPoints, impressionReason, onPointListener);
    }

    public void setInteractor(Interactor interactor) {
        this.interactor = interactor;
    }

    public interface Interactor {
        void finishLocker();
    }
}
