/*
 * Coordinates landing from a lock-screen campaign. landing hands the click to the campaign's
 * presenter and then asks for keyguard dismissal, and the other methods forward to the
 * LandingAction. A SlowLandingTracker fires a callback if a landing is still pending six seconds
 * after startSlowLandingTracker. The landing flag stays true from that start until the timeout
 * fires or stopSlowLandingTracker is called.
 */
package com.zenvitec.buzzscreen.sdk.model;

import android.app.Activity;
import android.os.Handler;

import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.LandingAction;

import java.lang.ref.WeakReference;

public class LandingManager {
    private final WeakReference<Activity> activityRef;
    private final LandingAction landingAction;
    private final SlowLandingTracker slowLandingTracker;
    private boolean landing = false;
    private final KeyguardManager keyguardManager;

    public LandingManager(Activity activity,
                          LandingAction landingAction,
                          SlowLandingTracker slowLandingTracker,
                          KeyguardManager keyguardManager) {
        this.activityRef = new WeakReference<>(activity);
        this.landingAction = landingAction;
        this.slowLandingTracker = slowLandingTracker;
        this.keyguardManager = keyguardManager;
    }

    /**
     * call to landing
     */
    public void landing(BuzzCampaign campaign) {
        // activityRef.get() returns null once the activity has been collected. isLandingAvailable
        // reports that case, so callers can check it before landing.
        campaign.getCampaignPresenter().click(activityRef.get(), campaign);
        keyguardManager.tryDismissKeyguardForOreo();
    }

    public void startSlowLandingTracker(final BuzzCampaign campaign,
                                        final SlowLandingListener slowLandingListener) {
        this.landing = true;

        slowLandingTracker.start(campaign, new SlowLandingTracker.OnSlowLandingListener() {
            @Override
            public void onSlowLanding(BuzzCampaign campaign) {
                if (slowLandingListener != null) {
                    slowLandingListener.onSlowLanding(campaign);
                }

                // The flag is cleared only after the caller's listener runs, so isLanding still
                // returns true inside that callback.
                landing = false;
            }
        });
    }

    public void stopSlowLandingTracker() {
        slowLandingTracker.stop();

        landing = false;
    }

    public boolean isLanding() {
        return landing;
    }

    public void resetLandingAction(BuzzCampaign campaign) {
        landingAction.reset(campaign);
    }

    public void startLandingAction() {
        landingAction.start();
    }

    public void stopLandingAction() {
        landingAction.stop();
    }

    public void updateEarlyReturnThreshold(long threshold) {
        this.landingAction.updateEarlyReturnThreshold(threshold);
    }

    public boolean isLandingAvailable() {
        return activityRef.get() != null;
    }

    public static class SlowLandingTracker {
        private Handler handler;
        private OnSlowLandingListener listener;
        private BuzzCampaign campaign;
        /**
         * A single Runnable instance is posted and later removed, so removeCallbacks in stop
         * matches it. It reads campaign and listener when it runs, not when it is posted.
         */
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSlowLanding(campaign);
                }
            }
        };

        public SlowLandingTracker(Handler handler) {
            this.handler = handler;
        }

        public void start(BuzzCampaign campaign, OnSlowLandingListener listener) {
            // Calling stop first cancels any pending timeout, so at most one is queued, and each
            // start begins a fresh six-second window.
            stop();

            this.campaign = campaign;
            this.listener = listener;

            // 1000 * 6 ms is 6000 ms, and the timeout runs on the handler's thread.
            handler.postDelayed(timeoutRunnable, 1000 * 6);
        }

        public void stop() {
            handler.removeCallbacks(timeoutRunnable);

            // Clearing the fields drops the references to the campaign and listener while no
            // timeout is pending.
            this.campaign = null;
            this.listener = null;
        }

        public interface OnSlowLandingListener {
            void onSlowLanding(BuzzCampaign campaign);
        }
    }

    public interface SlowLandingListener {
        void onSlowLanding(BuzzCampaign campaign);
    }
}
