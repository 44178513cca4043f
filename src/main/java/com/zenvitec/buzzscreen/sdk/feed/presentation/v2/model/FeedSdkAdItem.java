/*
 * Extends the native ad item with the SDK object behind it and a resource id for a sponsored icon.
 * FeedItemMapper fills both when the campaign's creative is an SDK creative.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;

public class FeedSdkAdItem extends FeedNativeAdItem {
    /**
     * Stays 0 unless the SDK object reports a positive id.
     */
    private int sponsoredIconResourceId;
    private BaseNativeSdk baseNativeSdk;

    public FeedSdkAdItem(long id) {
        super(id);
    }

    public int getSponsoredIconResourceId() {
        return sponsoredIconResourceId;
    }

    public void setSponsoredIconResourceId(int sponsoredIconResourceId) {
        this.sponsoredIconResourceId = sponsoredIconResourceId;
    }

    public BaseNativeSdk getBaseNativeSdk() {
        return baseNativeSdk;
    }

    public void setBaseNativeSdk(BaseNativeSdk baseNativeSdk) {
        this.baseNativeSdk = baseNativeSdk;
    }
}
