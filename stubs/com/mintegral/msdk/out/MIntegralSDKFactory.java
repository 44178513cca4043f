// Stand-in for the Mintegral SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the unit id it is asked for; no unit id means no fill.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    private static MIntegralSDK sdk;

    public static synchronized MIntegralSDK getMIntegralSDK() {
        if (sdk == null) {
            sdk = new MIntegralSDK();
        }
        return sdk;
    }
}
