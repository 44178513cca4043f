// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.nativeads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import standin.AdsUrl;

/** Requests one made-up static native ad for its ad unit id; answers on the main looper. */
public class MoPubNative {
    private final Context context;
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MoPubStaticNativeAdRenderer renderer;
    private boolean destroyed;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                    return;
                }
                if (renderer == null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_INVALID_STATE);
                    return;
                }
                String root = AdsUrl.get();
                String key = "mopub-" + Uri.encode(adUnitId);
                StaticNativeAd ad = new StaticNativeAd("Sample ad " + adUnitId,
                        "A made-up native ad for unit " + adUnitId + ".", "Learn more",
                        root + "img/" + key + "-icon.png", root + "img/" + key + "-image.png",
                        root + "landing/" + key, root + "landing/" + key + "-privacy", null);
                listener.onNativeLoad(new NativeAd(context, ad));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
