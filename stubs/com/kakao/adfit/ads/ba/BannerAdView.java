// Stand-in for Kakao AdFit: not served by any registry; only the members this project calls.
// No network: a banner is made up from the client id it is asked for; no client id means no fill.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.adfit.ads.AdListener;

import standin.AdsUrl;

/**
 * A banner view: loadAd shows a made-up banner for the client id (a plain coloured box with its
 * text) and reloads every request interval while resumed; a tap reports the click and opens its page.
 */
public class BannerAdView extends FrameLayout {
    public static final int ERROR_NO_AD = 202;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String clientId;
    private int requestIntervalSeconds = 60;
    private String adUnitSize = "320x50";
    private boolean paused;
    private boolean destroyed;
    private int loadCount;

    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRequestInterval(int seconds) {
        this.requestIntervalSeconds = seconds;
    }

    public void setAdUnitSize(String adUnitSize) {
        this.adUnitSize = adUnitSize;
    }

    public void loadAd() {
        handler.removeCallbacks(loadRunnable);
        handler.post(loadRunnable);
    }

    public void resume() {
        if (paused && !destroyed) {
            paused = false;
            handler.removeCallbacks(loadRunnable);
            handler.postDelayed(loadRunnable, loadCount > 0 ? requestIntervalSeconds * 1000L : 0);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(loadRunnable);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    private void load() {
        if (destroyed || paused) {
            return;
        }
        if (TextUtils.isEmpty(clientId)) {
            if (adListener != null) {
                adListener.onAdFailed(ERROR_NO_AD);
            }
            return;
        }
        loadCount++;
        final String landingUrl = AdsUrl.get() + "landing/adfit-" + Uri.encode(clientId);
        TextView banner = new TextView(getContext());
        banner.setText("Sample banner " + clientId + " (" + adUnitSize + ")");
        banner.setTextColor(Color.WHITE);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(loadCount % 2 == 1 ? 0xFF2E7D32 : 0xFF1565C0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (RuntimeException e) {
                    // No browser on this device: the click is still counted.
                }
            }
        });
        removeAllViews();
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        if (requestIntervalSeconds > 0) {
            handler.postDelayed(loadRunnable, requestIntervalSeconds * 1000L);
        }
    }
}
