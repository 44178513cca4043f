// Stand-in for the Altamob ad SDK (com.mobi.sdk): not served by any registry; only the members this project calls.
// No network: ads are made up from the placement id they are asked for; no placement id means no fill.
package com.mobi.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import standin.AdsUrl;

/** Loads the asked number of made-up ads for a placement (answers on the main looper); a registered view reports show and click. */
public class ADNatived {
    private final Context context;
    private final String placementId;
    private final int count;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativedADListener listener;
    private boolean destroyed;

    public ADNatived(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void loadAd(final NativedADListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(new ADError(1001, "no fill"), placementId);
                    return;
                }
                String root = AdsUrl.get();
                String key = "altamob-" + Uri.encode(placementId);
                List<AD> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new AD("Sample ad " + placementId + (i == 0 ? "" : " #" + (i + 1)),
                            "A made-up native ad for placement " + placementId + ".", "Install",
                            root + "img/" + key + "-icon.png", root + "img/" + key + "-cover.png",
                            root + "landing/" + key));
                }
                listener.onLoaded(ads, placementId);
            }
        });
    }

    public void registerViewForInteraction(final AD ad, ViewGroup view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) {
                    return;
                }
                if (listener != null) {
                    listener.onClick(ad, placementId);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    // No browser on this device: the click is still counted.
                }
            }
        });
        if (listener != null) {
            listener.onShowed(ad, placementId);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
