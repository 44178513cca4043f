/*
 * Presenter for native ads. It loads the native creative into the view. On a click, it resolves
 * the click URL through the locker and opens it either in an overlay activity or directly with the
 * campaign's preferred browser.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;

public class NativeAdPresenter extends AdPresenter<CampaignItemContract.NativeAdView> implements CampaignItemContract.NativeAdPresenter {
    private CreativeNative nativeCreative;

    public NativeAdPresenter(CampaignItemContract.NativeAdView view, BuzzCampaign campaign) {
        super(view, campaign);
    }

    @Override
    public void loadCampaign() {
        nativeCreative = campaign.getCreative(CreativeNative.class);
        if (nativeCreative != null) {
            view.dispatchView(campaign, nativeCreative, position == 0);
        }
    }

    @Override
    public void landing() {
        // Without a loaded creative there is nothing to open, so clicks before loadCampaign, or on
        // a campaign with no native creative, do nothing.
        if (nativeCreative == null) {
            return;
        }

        String clickUrl = BuzzLocker.getInstance().getParsedClickUrl(nativeCreative.getClickUrl(), campaign);

        String landingType = nativeCreative.getLandingType();
        // Only the exact string overlay selects the overlay path; a null or any other landing type
        // goes direct, since equals is called on the literal.
        if ("overlay".equals(landingType)) {
            landingWithOverlay(clickUrl, campaign);
        } else {
            landingDirectly(clickUrl, campaign);
        }
    }

    @Override
    public void landingDirectly(String clickUrl, BuzzCampaign campaign) {
        BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
    }

    @Override
    public void landingWithOverlay(String clickUrl, BuzzCampaign campaign) {
        view.startOverlayActivity(clickUrl, campaign);
    }
}
