/*
 * Connects the arcade view to ArcadeAdManager and owns the campaign currently shown, destroying a
 * replaced or unloaded campaign before dropping its reference.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.arcade.model.ArcadeAdManager;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * Arcade ad interface implementation
 */

public class ArcadeAdPresenter implements ArcadeContract.Presenter {
    private static final String logTag = ArcadeAdPresenter.class.getSimpleName();

    private final ArcadeContract.View view;
    private final ArcadeAdManager adManager;
    private Campaign campaign;

    public ArcadeAdPresenter(ArcadeContract.View view, ArcadeAdManager adManager) {
        this.view = view;
        this.adManager = adManager;
    }

    @Override
    public void loadAd() {
        // An already loaded campaign is shown again at once and a fresh load is still requested.
        // Every manager failure, including the interval and in-progress guards, reaches the view
        // as no fill.
        if (campaign != null) view.showAd();
        adManager.load(new ArcadeAdManager.AdLoadListener() {
            @Override
            public void onLoaded(Campaign campaign) {
                // The previous campaign is destroyed before the new one is stored, so only one
                // campaign is held at a time.
                unloadAd();
                ArcadeAdPresenter.this.campaign = campaign;
                view.dispatchAd(campaign);
            }

            @Override
            public void onFail(ArcadeAdManager.FailReason reason) {
                LogHelper.d(logTag, reason.toString());
                view.notifyNofill();
            }
        });
    }

    @Override
    public void unloadAd() {
        if (campaign != null) {
            campaign.destroy();
            campaign = null;
        }
    }
}
