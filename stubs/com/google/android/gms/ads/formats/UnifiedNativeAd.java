// Stand-in for Google Mobile Ads (play-services-ads): not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.List;

/** One loaded native ad: its texts, images, and the impression and click it reports. */
public class UnifiedNativeAd {
    private final AdListener adListener;
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final List<Image> images;
    private final String landingUrl;
    private boolean customClickGestureEnabled;
    private boolean impressionRecorded;
    private boolean destroyed;
    private UnifiedNativeAdView adView;

    public UnifiedNativeAd(AdListener adListener, String headline, String body, String callToAction,
                           Image icon, List<Image> images, String landingUrl) {
        this.adListener = adListener;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images;
        this.landingUrl = landingUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public void enableCustomClickGesture() {
        customClickGestureEnabled = true;
    }

    /** Counts a click made by the app's own gesture: reported and the landing page opened. */
    public void recordCustomClickGesture() {
        if (customClickGestureEnabled && !destroyed) {
            performClick(adView != null ? adView.getContext() : null);
        }
    }

    public void destroy() {
        destroyed = true;
    }

    void attachTo(UnifiedNativeAdView view) {
        this.adView = view;
    }

    void recordImpression() {
        if (!impressionRecorded && !destroyed) {
            impressionRecorded = true;
            adListener.onAdImpression();
        }
    }

    void performClick(Context context) {
        if (destroyed) {
            return;
        }
        adListener.onAdClicked();
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                // No browser on this device: the click is still counted.
            }
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
