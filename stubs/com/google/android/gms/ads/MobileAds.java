// Stand-in for Google Mobile Ads (play-services-ads): not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
