/*
 * Loads campaigns concurrently on a cached thread pool shared by every call on one instance,
 * wrapping each campaign in a LoadCampaignWorker. loadOne and loadAll each start a new thread so
 * the caller returns at once. That thread submits the workers, waits for results within the
 * timeout, and then calls the listener from that same background thread. loadOne takes the first
 * campaign to finish loaded and cancels the rest, while loadAll keeps every loaded campaign in
 * list order.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.loader;

import android.content.Context;
import android.os.Handler;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CampaignLoaderParallel implements CampaignLoader {
    private Context context;
    private Handler handler;
    private ExecutorService executor;
    /**
     * Milliseconds: in loadOne it bounds each wait for the next finished load, and in loadAll each
     * get of a result.
     */
    private int timeout;

    public CampaignLoaderParallel(Context context, Handler handler) {
        this(context, handler, 5000);
    }

    public CampaignLoaderParallel(Context context, Handler handler, int timeout) {
        this.context = context;
        this.handler = handler;

        // A cached pool creates threads as needed and reuses idle ones, so each campaign's worker
        // runs at once instead of queueing.
        executor = Executors.newCachedThreadPool();

        this.timeout = timeout;
    }

    @Override
    public void loadOne(final List<Campaign> campaigns, final OnLoadedListener<Campaign> onLoadedListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Campaign loadedCampaign = null;
                List<Future<Campaign>> futureList = new ArrayList<>();
                // Each call keeps its own completion service, so overlapping calls cannot take each
                // other's finished futures.
                final ExecutorCompletionService<Campaign> completionService = new ExecutorCompletionService<>(executor);
                try {
                    for (Campaign campaign : campaigns) {
                        futureList.add(completionService.submit(new LoadCampaignWorker(context, campaign, handler)));
                    }

                    // Takes futures in completion order, not list order, at most once per
                    // campaign. Each poll waits up to timeout afresh, so with 3 campaigns and the
                    // default 5000 ms the loop can last up to 15000 ms.
                    for (int i = 0; i < campaigns.size(); i++) {
                        Future<Campaign> future = completionService.poll(timeout, TimeUnit.MILLISECONDS);
                        // poll returns null when no load finished within the timeout
                        if (future == null) {
                            // No load finished in time, so give up with loadedCampaign still null,
                            // which leads to onFailure.
                            break;
                        }
                        try {
                            loadedCampaign = future.get();
                        } catch (ExecutionException e) {
                            LogHelper.e("CampaignLoaderParallel", "", e);
                            continue;
                        }

                        // A campaign whose isLoaded is false is cleared and the loop waits for the
                        // next one to finish.
                        if (loadedCampaign.isLoaded()) {
                            break;
                        }

                        loadedCampaign = null;
                    }
                } catch (InterruptedException e) {
                    LogHelper.e("CampaignLoaderParallel", "", e);
                } finally {
                    // Runs after success, timeout or interruption alike; it interrupts workers
                    // still blocked in latch.await so they stop waiting, and has no effect on
                    // futures already done.
                    for (Future<Campaign> future : futureList) {
                        future.cancel(true);
                    }
                }

                if (loadedCampaign != null) {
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
                try {
                    List<Callable<Campaign>> workerList = new ArrayList<>();
                    for (Campaign campaign : campaigns) {
                        workerList.add(new LoadCampaignWorker(context, campaign, handler));
                    }

                    // invokeAll returns only after every worker has ended and keeps the futures in
                    // the same order as campaigns.
                    List<Future<Campaign>> resultList = executor.invokeAll(workerList);
                    for (Future<Campaign> future : resultList) {
                        // A worker that failed is logged and skipped, so later campaigns are
                        // still added.
                        Campaign campaign;
                        try {
                            campaign = future.get(timeout, TimeUnit.MILLISECONDS);
                        } catch (ExecutionException | TimeoutException e) {
                            LogHelper.e("CampaignLoaderParallel", "", e);
                            continue;
                        }
                        // Only campaigns whose isLoaded is true are kept, so if none loaded the
                        // list stays empty and onFailure is called.
                        if (campaign.isLoaded()) {
                            loadedCampaigns.add(campaign);
                        }
                    }
                } catch (InterruptedException e) {
                    // Interruption ends collection early; campaigns already added are still
                    // delivered.
                    LogHelper.e("CampaignLoaderParallel", "", e);
                }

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
