// Stand-in for the Outbrain SDK: not served by any registry; only the members this project calls.
// No network: a recommendation is made up from the widget id it is asked for; no widget id means no fill.
package com.outbrain.OBSDK;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Viewability.OBTextView;

import java.util.ArrayList;

import standin.AdsUrl;

/** Registration with a partner key, and made-up recommendations (answered on the main looper). */
public class Outbrain {
    private static String partnerKey;

    public static void register(Context context, String key) throws OutbrainException {
        if (TextUtils.isEmpty(key)) {
            throw new OutbrainException("Outbrain: partner key is empty");
        }
        if (partnerKey != null && !partnerKey.equals(key)) {
            throw new OutbrainException("Outbrain: registered already with another partner key");
        }
        partnerKey = key;
    }

    public static void fetchRecommendations(final OBRequest request, final RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (partnerKey == null) {
                    listener.onOutbrainRecommendationsFailure(new OutbrainException("Outbrain: not registered"));
                    return;
                }
                ArrayList<OBRecommendation> all = new ArrayList<>();
                String widgetId = request.getWidgetId();
                if (!TextUtils.isEmpty(widgetId)) {
                    String key = "outbrain-" + Uri.encode(widgetId);
                    all.add(new OBRecommendation("A made-up recommendation for widget " + widgetId + ".",
                            "Sample source " + widgetId, "Sample advertiser " + widgetId,
                            new OBRecommendation.Thumbnail(AdsUrl.get() + "img/" + key + "-image.png"), true, true,
                            new OBRecommendation.Disclosure(AdsUrl.get() + "img/" + key + "-disclosure.png", AdsUrl.get() + "landing/" + key + "-disclosure"),
                            AdsUrl.get() + "landing/" + key));
                }
                listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse(all));
            }
        });
    }

    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }

    public static String getOutbrainAboutURL(Context context) {
        return AdsUrl.get() + "landing/outbrain-about";
    }

    public static void registerOBTextView(OBTextView textView, String widgetId, String url) {
    }
}
