package com.zenvitec.buzzcore.model.adnetwork.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.lang.ref.WeakReference;

/**
 * Holds its view and error listener only weakly, so the caller must keep both alive for pause,
 * resume, destroy and error callbacks to reach them.
 */
public class AdfitBannerSdk implements BannerSdkInterface {
    private WeakReference<BannerAdView> bannerView = new WeakReference<>(null);
    private WeakReference<ErrorListener> errorListener = new WeakReference<>(null);

    @Override
    public View makeView(Context context, String placementId) {
        BannerAdView bannerAdView = new BannerAdView(context);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("AdfitBannerSdk", "onAdLoaded");
            }

            @Override
            public void onAdFailed(int i) {
                Log.d("AdfitBannerSdk", "onAdFailed " + i);
                // The listener may already be collected, so a failure is then only logged.
                ErrorListener listener = errorListener.get();

                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onAdClicked() {
                Log.d("AdfitBannerSdk", "onAdClicked");
            }
        });
        bannerAdView.setClientId(placementId);
        // Set before loadAd so the first request already uses the 60 second refresh, the 300x250
        // unit and the centred layout.
        bannerAdView.setRequestInterval(60);
        bannerAdView.setAdUnitSize("300x250");

        // The view is sized in dp to match the 300x250 unit, e.g. 600x500 pixels at density 2.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DrawingUtils.dipToPixel(context, 300), DrawingUtils.dipToPixel(context, 250));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerAdView.setLayoutParams(layoutParams);

        bannerAdView.loadAd();
        bannerView = new WeakReference<>(bannerAdView);

        return bannerAdView;
    }

    @Override
    public String getBackgroundColor() {
        return "#192125";
    }

    @Override
    public void onResume() {
        Log.i("AdfitBannerSdk", "onResume");
        BannerAdView kakaoAdView = bannerView.get();

        if (kakaoAdView != null) {
            kakaoAdView.resume();
        }
    }

    @Override
    public void onPause() {
        Log.i("AdfitBannerSdk", "onPause");
        BannerAdView kakaoAdView = bannerView.get();

        if (kakaoAdView != null) {
            kakaoAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        Log.i("AdfitBannerSdk", "onDestroy");
        BannerAdView kakaoAdView = bannerView.get();

        if (kakaoAdView != null) {
            kakaoAdView.destroy();
            // Cleared after destroy so later pause or resume calls reach no destroyed view.
            bannerView = new WeakReference<>(null);
        }
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = new WeakReference<>(errorListener);
    }
}
