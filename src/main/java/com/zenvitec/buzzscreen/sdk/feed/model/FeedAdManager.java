package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.RequestCampaignsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.presentation.CampaignRepositoryFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Places ads between the feed's contents: one ad after every "feed_ratio" contents (the ratio the
 * server's settings store, default 5), loaded one at a time from the feed's ad queue.
 */
public class FeedAdManager {
    private static final String TAG = "FeedAdManager";
    private static final String KEY_FEED_RATIO = "feed_ratio";
    private static final int DEFAULT_FEED_RATIO = 5;
    /**
     * The ad goes this many rows below the row whose binding asked for it, so it is placed just out
     * of sight and does not shift what the user is looking at.
     */
    private static final int AD_OFFSET = 2;

    public interface AdLoadListener {
        void onLoaded(Campaign campaign, int offset);
    }

    private final PreferenceStore preferenceStore;
    private final CampaignRepository campaignRepository;
    private final RequestCampaignsUseCase requestCampaignsUseCase;
    private final Handler mainHandler;
    private volatile boolean loading = false;

    public FeedAdManager(Context context, PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Cached pool: the repository's fetch blocks on nested tasks of the same executor.
        ExecutorService executorService = Executors.newCachedThreadPool();
        this.campaignRepository = CampaignRepositoryFactory.newCampaignRepositoryForFeed(context, preferenceStore, mainHandler, executorService);
        this.requestCampaignsUseCase = new RequestCampaignsUseCase(campaignRepository);
    }

    /**
     * Starts filling the ad queue so the first ad is ready when the list reaches it.
     */
    public void preload() {
        campaignRepository.pull();
    }

    /**
     * True when the row at position is at least "feed_ratio" rows after the last ad (and no load is
     * running). lastAdPosition is -1 (or 0) before the first ad.
     */
    public boolean isAdNeeded(int position, int lastAdPosition) {
        int ratio = preferenceStore.getInt(KEY_FEED_RATIO, DEFAULT_FEED_RATIO);
        if (ratio <= 0 || loading) {
            return false;
        }
        return position + AD_OFFSET - Math.max(lastAdPosition, 0) > ratio;
    }

    /**
     * Takes the next ad off the queue in the background; the listener runs on the main thread,
     * and only for an ad that can be shown now. One load at a time.
     */
    public void load(final AdLoadListener listener) {
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Campaign campaign = null;
                try {
                    campaign = requestCampaignsUseCase.requestAd().get();
                } catch (InterruptedException | ExecutionException e) {
                    LogHelper.e(TAG, e);
                }
                final Campaign loaded = campaign;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && loaded.canDisplayNow()) {
                            listener.onLoaded(loaded, AD_OFFSET);
                        }
                        loading = false;
                    }
                });
            }
        }).start();
    }
}
