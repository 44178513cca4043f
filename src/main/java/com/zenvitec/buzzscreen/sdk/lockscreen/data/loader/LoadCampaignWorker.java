/*
 * Turns the campaign's callback-style load into a blocking call. call posts campaign.load to the
 * handler's thread, then blocks the calling thread on a one-count latch until the load reports
 * success or failure. It returns the same campaign object either way, so callers check isLoaded
 * for the outcome. The failure's Throwable is dropped.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.loader;

import android.content.Context;
import android.os.Handler;

import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class LoadCampaignWorker implements Callable<Campaign> {
    private final Context context;
    private final Campaign campaign;
    private final Handler handler;

    public LoadCampaignWorker(final Context context, final Campaign campaign, final Handler handler) {
        this.context = context;
        this.campaign = campaign;
        this.handler = handler;
    }

    @Override
    public Campaign call() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);

        handler.post(new Runnable() {
            @Override
            public void run() {
                campaign.load(context, new BaseCampaign.OnLoadedListener() {
                    @Override
                    public void onSuccess() {
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        latch.countDown();
                    }
                });
            }
        });

        // Waits with no time limit; an interrupt, such as from cancel(true), makes await throw and
        // call ends without returning.
        latch.await();

        return campaign;
    }
}
