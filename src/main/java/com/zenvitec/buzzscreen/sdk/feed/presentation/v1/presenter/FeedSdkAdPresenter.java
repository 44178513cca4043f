/*
 * Presenter for creatives backed by a native SDK object. When that object is present, it forwards
 * impressions, view registration and detach to it, and builds the asset from its fields.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.presenter;

import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

public class FeedSdkAdPresenter extends FeedItemPresenter<CreativeSdk> {
    public FeedSdkAdPresenter(Campaign campaign, String placeKey) {
        super(campaign, placeKey, CreativeSdk.class);
    }

    @Override
    public void handleImpression() {
        // The superclass sends its trackers only once, but the SDK impression below is forwarded
        // on every call.
        super.handleImpression();
        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) {
            nativeSdk.impression();
        }
    }

    @Override
    public Asset parseCreativeToAsset() {
        Asset asset = new Asset();
        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        // With no SDK object the asset comes back empty, with every field null or zero.
        if (nativeSdk != null) {
            asset.title = nativeSdk.getTitle();
            asset.description = nativeSdk.getDescription();

            // A blank SDK call to action falls back to the campaign's. A non-blank one is trimmed,
            // e.g. " Install " becomes "Install".
            if (!StringUtils.isBlank(nativeSdk.getCallToAction())) {
                asset.callToAction = nativeSdk.getCallToAction().trim();
            } else {
                asset.callToAction = campaign.getCallToAction();
            }

            asset.imageUrl = nativeSdk.getCoverUrl();
            asset.iconUrl = nativeSdk.getIconUrl();
            // Only positive resource ids are copied, so zero or a negative id leaves the field at
            // 0. Width and height are not set here.
            if(nativeSdk.getSponsoredIconResourceId() > 0) {
                asset.sponsoredIconResourceId = nativeSdk.getSponsoredIconResourceId();
            }
            asset.adchoiceView = nativeSdk.getAdchoiceView();
        }
        return asset;
    }

    @Override
    public void setView(ViewGroup view) {
        super.setView(view);
        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) {
            nativeSdk.registerView(view);
        }
    }

    @Override
    public void onDetached() {
        // Does not call the superclass, whose version is empty.
        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) {
            nativeSdk.unregisterView();
        }
    }
}
