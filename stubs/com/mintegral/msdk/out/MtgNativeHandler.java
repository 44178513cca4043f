// Stand-in for the Mintegral SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the unit id it is asked for; no unit id means no fill.
package com.mintegral.msdk.out;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mintegral.msdk.MIntegralConstans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdsUrl;

/** Loads made-up native campaigns for its unit id (answers on the main looper); registered views report impression and click. */
public class MtgNativeHandler {
    private final Map<String, Object> properties;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeListener.NativeAdListener listener;
    private boolean released;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
        this.context = context;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(MIntegralConstans.PROPERTIES_UNIT_ID, unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                Object unit = properties.get(MIntegralConstans.PROPERTIES_UNIT_ID);
                String unitId = unit == null ? null : unit.toString();
                if (TextUtils.isEmpty(unitId)) {
                    listener.onAdLoadError("no fill: no unit id");
                    return;
                }
                Object num = properties.get(MIntegralConstans.PROPERTIES_AD_NUM);
                int count = num instanceof Integer ? Math.max(1, (Integer) num) : 1;
                String root = AdsUrl.get();
                String key = "mintegral-" + Uri.encode(unitId);
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    campaigns.add(new Campaign("Sample app " + unitId + (i == 0 ? "" : " #" + (i + 1)),
                            "A made-up native ad for unit " + unitId + ".", "Install",
                            root + "img/" + key + "-icon.png", root + "img/" + key + "-image.png",
                            root + "landing/" + key));
                }
                listener.onAdLoaded(campaigns, 0);
            }
        });
        return true;
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (released) {
                    return;
                }
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getClickUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    // No browser on this device: the click is still counted.
                }
            }
        });
        if (listener != null) {
            listener.onLoggingImpression(1);
        }
    }

    public void unregisterView(View view, Campaign campaign) {
        view.setOnClickListener(null);
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
