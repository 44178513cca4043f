/*
 * Contract between the landing-page reward view and its presenter. The presenter owns a timer that
 * starts with a campaign and can be paused, resumed and stopped. It also fires the landing reward
 * for a duration and decides what happens when the user tries to close the card. The view shows
 * reward progress, the CTA, reward text, and a dialog when the required duration has not passed.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import com.zenvitec.locker.BuzzCampaign;

public interface LandingEventContract {
    interface View {
        void closeCardView(String actionName);
        void showLandingRewardProgress();
        void showCta();
        void setRewardText(String text);
        /**
         * Gets the reward and the required duration so the dialog can show how much remains.
         */
        void showLandingPageDurationNotPassedDialog(long landingReward, long landingDuration);
        void updateRewardProgress(long passedTimeMillis, long landingPageDuration);
        void checkRewardConditionFinished();
    }

    interface Presenter {
        void startLandingEventTimer(BuzzCampaign campaign);
        void stopLandingEventTimer();
        void pauseLandingEventTimer();
        void resumeLandingEventTimer();

        void fireLandingRewardEvent(BuzzCampaign campaign, long landingDuration);
        void onTryCloseCardView(String actionName);
    }
}
