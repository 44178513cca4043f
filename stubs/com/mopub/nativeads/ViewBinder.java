// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.nativeads;

public class ViewBinder {
    private ViewBinder() {
    }

    public static class Builder {
        public Builder(int layoutId) {
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
