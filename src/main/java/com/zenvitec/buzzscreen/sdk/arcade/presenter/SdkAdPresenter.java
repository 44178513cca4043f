/*
 * Presents a campaign whose creative wraps a third-party native SDK ad, so asset fields,
 * impressions and view registration all go through the creative's BaseNativeSdk when one is
 * present. Impressions fire both the campaign's trackers and the SDK's own. setView registers the
 * view with the SDK and onDetached unregisters it.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.NativeSdkInterface;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * SDK Ad Creative Presenter for Arcade
 */

public class SdkAdPresenter extends ItemPresenter<CreativeSdk> {

    private static final String logTag = SdkAdPresenter.class.getSimpleName();

    public SdkAdPresenter(Campaign campaign) {
        super(campaign, CreativeSdk.class);
        // Clicks handled inside the SDK fire the campaign's click beacons through onClick; the
        // null context works because only the base tracking runs.
        creative.setClickTrackerDelegator(new NativeSdkInterface.ClickTrackerDelegator() {
            @Override
            public void invoke() {
                onClick(null);
            }
        });
    }

    @Override
    public Asset parseCreativeToAsset() {
        Asset asset = new Asset();
        BaseNativeSdk nativeSdk = creative.getNativeSdk();

        // Without an SDK ad the asset comes back with every field unset.
        if (nativeSdk != null) {
            asset.title = nativeSdk.getTitle();
            if (!nativeSdk.getCallToAction().trim().isEmpty()) {
                asset.callToAction = nativeSdk.getCallToAction().trim();
            } else {
                asset.callToAction = campaign.getCallToAction();
            }
            asset.description = nativeSdk.getDescription();
            asset.imageUrl = nativeSdk.getCoverUrl();
            asset.iconUrl = nativeSdk.getIconUrl();
            // A non-positive resource id is ignored, leaving the asset's default of 0.
            if (nativeSdk.getSponsoredIconResourceId() > 0) {
                asset.sponsoredIconResourceId = nativeSdk.getSponsoredIconResourceId();
            }
            asset.adchoiceView = nativeSdk.getAdchoiceView();
        }

        return asset;
    }

    @Override
    public void onImpression() {
        super.onImpression();

        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) nativeSdk.impression();
    }

    @Override
    public void onDetached() {
        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) nativeSdk.unregisterView();
    }

    @Override
    public void setView(ViewGroup viewGroup) {
        super.setView(viewGroup);

        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) nativeSdk.registerView(viewGroup);
    }
}
