/*
 * Drives the landing-page reward countdown for a card view. startLandingEventTimer builds a
 * LandingEventChecker from the campaign's landing points and duration, shows the progress bar, CTA
 * and reward text, and starts the timer. The timer's callbacks push progress to the view. Once the
 * target time passes, they stop the timer and fire a LANDING_PAGE_DURATION reward event through
 * RewardEventManager. The checker is shared state read by the close, stop, pause and resume calls,
 * and while it is null none of them touch it.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import com.zenvitec.buzzscreen.sdk.event.Event;
import com.zenvitec.buzzscreen.sdk.event.LandingEventChecker;
import com.zenvitec.buzzscreen.sdk.event.RewardEventManager;
import com.zenvitec.locker.BuzzCampaign;

public class LandingRewardPresenterImpl implements LandingEventContract.Presenter {

    public final static String TAG = "LandingRewardPresenterImpl";

    private LandingEventContract.View view;
    private RewardEventManager rewardEventManager;

    private LandingEventChecker eventChecker;

    public LandingRewardPresenterImpl(LandingEventContract.View view, RewardEventManager rewardEventManager) {
        this.view = view;
        this.rewardEventManager = rewardEventManager;
    }

    @Override
    public void onTryCloseCardView(String closeTrigger) {
        // Closing is held back only while a checker exists and its target time has not passed; the
        // timer is paused while the dialog shows the passed and target times, and with no checker
        // the card closes at once.
        if (eventChecker != null && !eventChecker.isTargetTimePassed()) {
            pauseLandingEventTimer();
            view.showLandingPageDurationNotPassedDialog(eventChecker.getPassedTimeInMs(), eventChecker.getTargetTimeInMs());
        } else {
            view.closeCardView(closeTrigger);
        }
    }

    @Override
    public void startLandingEventTimer(BuzzCampaign campaign) {
        eventChecker = LandingEventChecker.create(campaign.getLandingPointsWithoutActionPoints(), campaign.getLandingPageDuration());
        // When create returns null, nothing is shown and no timer starts, so the later pause,
        // resume and stop calls have nothing to act on.
        if (eventChecker == null) {
            return;
        }
        view.showLandingRewardProgress();
        view.showCta();
        view.setRewardText(Integer.toString(campaign.getLandingPointsWithoutActionPoints()));
        eventChecker.setTimerStateChangeListener(new LandingEventChecker.OnTimerStateChangeListener() {
            @Override
            public void onProgressChanged(long passedTimeInMs, long targetTimeInMs) {
                view.updateRewardProgress(passedTimeInMs, targetTimeInMs);
            }

            @Override
            public void onTargetTimePassed(long passedTime) {
                // The timer is stopped before the view is marked finished, and the reward event
                // then carries the passed time reported by the callback.
                eventChecker.stopTimer();
                view.checkRewardConditionFinished();
                LandingRewardPresenterImpl.this.fireLandingRewardEvent(campaign, passedTime);
            }
        });
        eventChecker.startTimer();
    }

    @Override
    public void stopLandingEventTimer() {
        if (eventChecker != null) {
            eventChecker.stopTimer();
        }
    }

    @Override
    public void pauseLandingEventTimer() {
        if (eventChecker != null) {
            eventChecker.pauseTimer();
        }
    }

    @Override
    public void resumeLandingEventTimer() {
        if (eventChecker != null) {
            eventChecker.resumeTimer();
        }
    }

    @Override
    public void fireLandingRewardEvent(BuzzCampaign campaign, long duration) {
        // The duration travels as its decimal text, so 15000 ms becomes "15000".
        String durationString = String.valueOf(duration);
        Event event = new Event(Event.EventType.LANDING_PAGE_DURATION, durationString);
        rewardEventManager.fireEvent(campaign, event);
    }

}
