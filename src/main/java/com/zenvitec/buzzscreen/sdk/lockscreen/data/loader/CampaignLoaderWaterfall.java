/*
 * Loads campaigns one after another in list order, on one new thread per call. Each campaign is
 * wrapped in a LoadCampaignWorker inside a FutureTask that runs directly on that thread, so the
 * next campaign starts only after the previous load has reported. loadOne stops at the first
 * campaign whose isLoaded is true, while loadAll tries every campaign and keeps the loaded ones.
 * The listener is called once from the background thread, with onFailure when nothing loaded.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.loader;

import android.content.Context;
import android.os.Handler;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CampaignLoaderWaterfall implements CampaignLoader {
    private Context context;
    private Handler handler;
    private int timeout;

    public CampaignLoaderWaterfall(Context context, Handler handler) {
        // The default timeout is 100 milliseconds.
        this(context, handler, 100);
    }

    public CampaignLoaderWaterfall(Context context, Handler handler, int timeout) {
        this.context = context;
        this.handler = handler;
        this.timeout = timeout;
    }

    @Override
    public void loadOne(final List<Campaign> campaigns, final OnLoadedListener<Campaign> onLoadedListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Campaign loadedCampaign = null;

                for (Campaign campaign : campaigns) {
                    try {
                        FutureTask<Campaign> future = new FutureTask<>(new LoadCampaignWorker(context, campaign, handler));
                        // run executes the worker on this thread and returns once it has returned
                        // or thrown; get then yields the result or wraps the failure in
                        // ExecutionException.
                        future.run();

                        loadedCampaign = future.get(timeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        // A failed campaign is logged and the loop moves on to the next one.
                        LogHelper.e("CampaignLoaderWaterfall", "", e);
                    }

                    if (loadedCampaign != null && loadedCampaign.isLoaded()) {
                        break;
                    }
                }

                // Rechecked because loadedCampaign holds the last campaign tried even if it did
                // not load: with two campaigns that both end unloaded, it holds the second and
                // onFailure is called.
                if (loadedCampaign != null && loadedCampaign.isLoaded()) {
                    onLoadedListener.onSuccess(loadedCampaign);
                } else {
                    onLoadedListener.onFailure(new CampaignLoadFailedException("Ad load failure"));
                }
            }
        }).start();
    }

    @Override
    public void loadAll(final List<Campaign> campaigns, final OnLoadedListener<List<Campaign>> onLoadedListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Campaign> loadedCampaigns = new ArrayList<>();

                // Declared outside the loop but reset at the start of each iteration, so a failed
                // load never leaves the previous campaign in place to be added again.
                Campaign loadedCampaign = null;
                for (Campaign campaign : campaigns) {
                    loadedCampaign = null;
                    try {
                        FutureTask<Campaign> future = new FutureTask<>(new LoadCampaignWorker(context, campaign, handler));
                        future.run();

                        loadedCampaign = future.get(timeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        LogHelper.e("CampaignLoaderWaterfall", "", e);
                    }

                    if (loadedCampaign != null && loadedCampaign.isLoaded()) {
                        loadedCampaigns.add(loadedCampaign);
                    }
                }

                // Even one loaded campaign counts as success: with three campaigns where only the
                // second loads, the listener gets a one-element list.
                if (!loadedCampaigns.isEmpty()) {
                    onLoadedListener.onSuccess(loadedCampaigns);
                } else {
                    onLoadedListener.onFailure(new CampaignLoadFailedException("Ad load failure"));
                }
            }
        }).start();
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
