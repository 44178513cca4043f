// Stand-in for the Altamob ad SDK (com.mobi.sdk): not served by any registry; only the members this project calls.
// No network: ads are made up from the placement id they are asked for; no placement id means no fill.
package com.mobi.sdk;

import java.util.List;

public interface NativedADListener {
    void onLoaded(List<AD> ads, String placementId);

    void onError(ADError error, String placementId);

    void onClick(AD ad, String placementId);

    void onShowed(AD ad, String placementId);
}
