// Stand-in for Google Mobile Ads (play-services-ads): not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ADCHOICES_TOP_RIGHT = 1;

    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
