// Stand-in for Google Mobile Ads (play-services-ads): not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
