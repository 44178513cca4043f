// Stand-in for the Altamob ad SDK (com.mobi.sdk): not served by any registry; only the members this project calls.
// No network: ads are made up from the placement id they are asked for; no placement id means no fill.
package com.mobi.sdk;

import android.content.Context;

public class ADSDK {
    private static ADSDK instance;

    public static synchronized ADSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ADSDK();
        }
        return instance;
    }

    public void init() {
    }
}
