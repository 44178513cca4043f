// Stand-in for the myTarget SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the slot id it is asked for; no slot id (0) means no fill.
package com.my.target.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

import standin.AdsUrl;

/** Loads one made-up ad for its slot (answers on the main looper); a registered view reports show and click. */
public class NativeAd {
    private final int slotId;
    private final Context context;
    private NativeAdListener listener;
    private NativePromoBanner banner;
    private String landingUrl;
    private View registeredView;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slotId <= 0) {
                    listener.onNoAd("No ad: no slot id", NativeAd.this);
                    return;
                }
                String root = AdsUrl.get();
                String key = "mytarget-" + slotId;
                banner = new NativePromoBanner("Sample ad " + slotId,
                        "A made-up native ad for slot " + slotId + ".", "Go",
                        new NativePromoBanner.ImageData(root + "img/" + key + "-icon.png"),
                        new NativePromoBanner.ImageData(root + "img/" + key + "-image.png"));
                landingUrl = root + "landing/" + key;
                listener.onLoad(NativeAd.this);
            }
        });
    }

    public void registerView(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(NativeAd.this);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    // No browser on this device: the click is still counted.
                }
            }
        });
        if (listener != null) {
            listener.onShow(this);
        }
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);
    }
}
