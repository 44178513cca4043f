// Stand-in for Google Mobile Ads (play-services-ads): not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;

import standin.AdsUrl;

/** Loads one made-up unified native ad for its ad unit id; answers on the main looper. */
public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.loadedListener = builder.loadedListener;
        this.adListener = builder.adListener != null ? builder.adListener : new AdListener() { };
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                String key = "admob-" + Uri.encode(adUnitId);
                UnifiedNativeAd ad = new UnifiedNativeAd(adListener,
                        "Sample ad " + adUnitId,
                        "A made-up native ad for unit " + adUnitId + ".",
                        "Open",
                        new UnifiedNativeAd.Image(Uri.parse(AdsUrl.get() + "img/" + key + "-icon.png")),
                        Collections.singletonList(new UnifiedNativeAd.Image(Uri.parse(AdsUrl.get() + "img/" + key + "-image.png"))),
                        AdsUrl.get() + "landing/" + key);
                adListener.onAdLoaded();
                if (loadedListener != null) {
                    loadedListener.onUnifiedNativeAdLoaded(ad);
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
