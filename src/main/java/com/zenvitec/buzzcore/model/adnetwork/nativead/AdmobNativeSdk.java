package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * MobileAds is initialised once per process with the first publisher id seen.
 */
public class AdmobNativeSdk extends BaseNativeSdk {
    private static final String TAG = AdmobNativeSdk.class.getSimpleName();

    private static String appId;

    private final String publisherId;
    private final String placementId;

    private AdLoader adLoader;

    private UnifiedNativeAdView adView;
    private UnifiedNativeAd unifiedNativeAd;

    public AdmobNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);

        this.publisherId = creative.getPublisherId();
        this.placementId = creative.getPlacementId();

        if (StringUtils.isEmpty(this.publisherId) || StringUtils.isEmpty(this.placementId)) {
            LogHelper.i(TAG, "Both appId and unitId should not empty : ADMOB");
        }

        // A later creative with another publisher id is only logged; the first id stays in use.
        if (appId != null && !appId.equals(this.publisherId)) {
            LogHelper.i(TAG, "appId can not changable : ADMOB, " + this.publisherId);
        }

        // Both steps together make initialise run only once; without the assignment every new
        // instance would call it again.
        if (appId == null) {
            MobileAds.initialize(context, this.publisherId);
            appId = this.publisherId;
        }
    }

    @Override
    public void load(final OnLoadedListener listener) {
        // Cleared before the request so getters return empty strings until this load succeeds.
        loaded = false;
        adLoader = new AdLoader.Builder(context, placementId)
            .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    LogHelper.i(TAG, "onUnifiedNativeAdLoaded");
                    AdmobNativeSdk.this.unifiedNativeAd = unifiedNativeAd;
                    // On the lock screen clicks come from click() as custom gestures, so they must
                    // be enabled before the ad is reported loaded.
                    if (isLockScreen) {
                        unifiedNativeAd.enableCustomClickGesture();
                    }

                    onLoadSuccess(listener, unifiedNativeAd.getHeadline(), unifiedNativeAd.getBody());
                }
            })
            .withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    LogHelper.i(TAG, "onAdFailedToLoad - error code: " + errorCode);
                    onLoadError(listener, new IllegalStateException("BaseNativeSdk: load failure error code - " + errorCode));
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    LogHelper.i(TAG, "onAdClicked");
                    // On the lock screen click tracking is left to the caller, so the delegator
                    // runs only outside it.
                    if (!isLockScreen && clickTrackerDelegator != null) {
                        clickTrackerDelegator.invoke();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    LogHelper.i(TAG, "onAdImpression");
                }
            })
            .withNativeAdOptions(new NativeAdOptions.Builder()
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build())
            .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Needs getWrapperView and a successful load first; with a null ad the gesture call throws.
     */
    @Override
    public void click() {
        DeviceUtils.simulateClickEvent(adView);
        unifiedNativeAd.recordCustomClickGesture();
    }

    @Override
    public boolean registerView(ViewGroup view) {
        // On the lock screen the view is not attached as advertiser view, so clicks go only
        // through click().
        if (adView == null || isLockScreen) {
            return false;
        }

        adView.setAdvertiserView(view);

        return true;
    }

    @Override
    public void unregisterView() {
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onFinish() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
    }

    @Override
    public ViewGroup getWrapperView() {
        // Each call makes a new wrapper and drops any earlier one without destroying it.
        adView = new UnifiedNativeAdView(context);

        if (unifiedNativeAd != null) {
            adView.setNativeAd(unifiedNativeAd);
        }

        return adView;
    }

    @Override
    public String getTitle() {
        if (loaded && unifiedNativeAd != null) {
            String title = unifiedNativeAd.getHeadline();
            return title != null ? title : "";
        }
        return "";
    }

    @Override
    public String getCallToAction() {
        if (loaded && unifiedNativeAd != null) {
            String callToAction = unifiedNativeAd.getCallToAction();
            return callToAction != null ? callToAction : "";
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (loaded && unifiedNativeAd != null) {
            String description = unifiedNativeAd.getBody();
            return description != null ? description : "";
        }
        return "";
    }

    @Override
    public String getIconUrl() {
        if (loaded && unifiedNativeAd != null) {
            if (unifiedNativeAd.getIcon() != null) {
                return unifiedNativeAd.getIcon().getUri().toString();
            } else if (!StringUtils.isEmpty(getTitle())) {
                // Without an icon, fall back to a text icon built from the title's first letter
                return "ticon://" + getTitle().substring(0, 1).toUpperCase();
            }
        }
        return "";
    }

    @Override
    public String getCoverUrl() {
        if (loaded && unifiedNativeAd != null && unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size() > 0) {
            return unifiedNativeAd.getImages().get(0).getUri().toString();
        }
        return "";
    }

    @Override
    public String getBackgroundColor() {
        return "#102322";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#50b3aa";
    }
}
