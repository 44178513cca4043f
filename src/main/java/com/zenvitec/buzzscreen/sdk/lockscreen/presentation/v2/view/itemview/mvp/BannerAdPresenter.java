/*
 * Drives a banner ad item. loadCampaign pulls the banner creative and its SDK object from the
 * campaign. It then sets an error listener that removes this item from the view, and hands both
 * objects to the view. After that, activate, deactivate and release forward resume, pause and
 * destroy to the same SDK object, and each call is skipped while no SDK object was found.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import com.zenvitec.buzzcore.model.adnetwork.banner.BannerSdkInterface;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.locker.BuzzCampaign;

public class BannerAdPresenter extends AdPresenter<CampaignItemContract.BannerAdView> implements CampaignItemContract.BannerAdPresenter {
    private CreativeBanner bannerCreative;
    private BannerSdkInterface bannerSdk;

    public BannerAdPresenter(CampaignItemContract.BannerAdView view, BuzzCampaign campaign) {
        super(view, campaign);
    }

    @Override
    public void activate() {
        super.activate();
        if (bannerSdk != null) {
            bannerSdk.onResume();
        }
    }

    @Override
    public void deactivate(boolean full) {
        super.deactivate(full);
        if (bannerSdk != null) {
            bannerSdk.onPause();
        }
    }

    @Override
    public void release() {
        // The SDK is destroyed before super.release sets the released flag that the error listener
        // checks.
        if (bannerSdk != null) {
            bannerSdk.onDestroy();
        }
        super.release();
    }

    @Override
    public void loadCampaign() {
        bannerCreative = campaign.getCreative() instanceof CreativeBanner ? (CreativeBanner) campaign.getCreative() : null;
        if (bannerCreative != null) {
            bannerSdk = bannerCreative.getBanner();
        }
        if (bannerSdk != null) {
            bannerSdk.setErrorListener(new BannerSdkInterface.ErrorListener() {
                @Override
                public void onError() {
                    // Errors arriving after release are ignored, so a discarded presenter never
                    // touches the view.
                    if (released) {
                        return;
                    }
                    view.removeCampaignView(campaign);
                }
            });
        }
        if (bannerSdk != null) {
            // Only the item at position 0 passes true as controlImpEvent; every other position
            // passes false.
            view.dispatchView(campaign, bannerCreative, bannerSdk, position == 0);
        }
    }
}
