// Stand-in for Google Mobile Ads (play-services-ads): not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Wraps the app's own ad views: records the impression once shown and the clicks on the advertiser view. */
public class UnifiedNativeAdView extends FrameLayout {
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setAdvertiserView(View view) {
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.performClick(getContext());
                    }
                }
            });
        }
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
        ad.attachTo(this);
        if (isAttachedToWindow()) {
            ad.recordImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.attachTo(null);
        }
        nativeAd = null;
    }
}
