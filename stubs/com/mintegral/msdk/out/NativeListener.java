// Stand-in for the Mintegral SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the unit id it is asked for; no unit id means no fill.
package com.mintegral.msdk.out;

import java.util.List;

public class NativeListener {
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);
    }
}
