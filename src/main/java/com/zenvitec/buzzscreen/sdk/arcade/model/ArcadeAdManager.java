/*
 * Loads one campaign at a time for the arcade screen. load runs the blocking campaign request on a
 * new thread and reports the result to the listener through a main-thread Handler. Two guards run
 * first: a minimum gap since the last successful load, and a flag for a request still in flight.
 * Either guard fails the call at once on the caller's thread. The flag is set before the thread
 * starts and cleared only in the main-thread callback, so later loads fail with
 * ALREADY_IN_PROGRESS until the result has been delivered.
 */
package com.zenvitec.buzzscreen.sdk.arcade.model;

import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.RequestCampaignsUseCase;

import java.util.concurrent.ExecutionException;

/**
 * Load ads for Arcade
 */

public class ArcadeAdManager {

    private static final String logTag = ArcadeAdManager.class.getSimpleName();

    public enum FailReason { NO_FILL, ALREADY_IN_PROGRESS, TOO_SHORT_INTERVAL, UNKOWN}

    public interface AdLoadListener {
        void onLoaded(Campaign campaign);
        void onFail(FailReason reason);
    }

    private final RequestCampaignsUseCase requestCampaignsUseCase;
    /**
     * Holds the timestamp of the last successful load only; it starts at 0 and failed loads leave
     * it unchanged.
     */
    private int lastLoadTime;
    private final Handler mainHandler;
    private volatile boolean isLoading = false;


    public ArcadeAdManager(RequestCampaignsUseCase requestCampaignsUseCase) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.requestCampaignsUseCase = requestCampaignsUseCase;
    }

    public void load(final AdLoadListener listener) {
        // With lastLoadTime 100, calls while the timestamp is 100 to 102 fail and a call at 103
        // passes; this check runs before the in-progress check.
        if (TimeUtils.getCurrentTimestamp() < lastLoadTime + 3) {
            listener.onFail(FailReason.TOO_SHORT_INTERVAL);
            return;
        }

        if (isLoading) {
            listener.onFail(FailReason.ALREADY_IN_PROGRESS);
            return;
        }

        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks this worker thread until the use case completes, which is why
                    // the request runs off the main thread.
                    final Campaign campaign = requestCampaignsUseCase.requestAd().get();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null campaign, or one that cannot display now, counts as no fill
                            // and does not restart the interval.
                            if (campaign == null || !campaign.canDisplayNow()) {
                                listener.onFail(FailReason.NO_FILL);
                            } else {
                                lastLoadTime = TimeUtils.getCurrentTimestamp();
                                listener.onLoaded(campaign);
                            }

                            isLoading = false;
                            LogHelper.d(logTag, "processing is done");
                        }
                    });
                    LogHelper.d(logTag, "thread done");
                } catch (InterruptedException | ExecutionException e) {
                    LogHelper.e(logTag, e);
                    // Handed back to the main thread like the success path.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(FailReason.NO_FILL);
                            isLoading = false;
                        }
                    });
                }
            }
        }).start();


    }
}
