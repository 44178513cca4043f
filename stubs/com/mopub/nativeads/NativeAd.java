// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** A loaded native ad; prepare(view) records the impression and makes the view clickable. */
public class NativeAd {
    private final Context context;
    private final BaseNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    NativeAd(Context context, BaseNativeAd baseNativeAd) {
        this.context = context;
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void prepare(final View view) {
        if (destroyed) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        });
        if (!impressionRecorded) {
            impressionRecorded = true;
            if (eventListener != null) {
                eventListener.onImpression(view);
            }
        }
    }

    public void clear(View view) {
        view.setOnClickListener(null);
    }

    public void destroy() {
        destroyed = true;
    }

    private void handleClick(View view) {
        if (destroyed) {
            return;
        }
        if (eventListener != null) {
            eventListener.onClick(view);
        }
        if (baseNativeAd instanceof StaticNativeAd) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(((StaticNativeAd) baseNativeAd).getClickDestinationUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                // No browser on this device: the click is still counted.
            }
        }
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
