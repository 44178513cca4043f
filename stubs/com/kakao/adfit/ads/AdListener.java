// Stand-in for Kakao AdFit: not served by any registry; only the members this project calls.
// No network: a banner is made up from the client id it is asked for; no client id means no fill.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
