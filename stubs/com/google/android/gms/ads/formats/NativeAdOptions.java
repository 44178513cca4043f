// Stand-in for Google Mobile Ads (play-services-ads): not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static final int ORIENTATION_ANY = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;

    private final int imageOrientation;
    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        this.imageOrientation = builder.imageOrientation;
        this.adChoicesPlacement = builder.adChoicesPlacement;
    }

    public int getImageOrientation() {
        return imageOrientation;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public static class Builder {
        private int imageOrientation = ORIENTATION_ANY;
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        public Builder setImageOrientation(int orientation) {
            this.imageOrientation = orientation;
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            this.adChoicesPlacement = placement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
