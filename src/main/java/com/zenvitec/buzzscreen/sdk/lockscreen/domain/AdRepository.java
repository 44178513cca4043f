/*
 * Contract for lock-screen ad access: get methods deliver a single campaign for the first or
 * rolling screen, while pull methods only report completion with no data.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

public interface AdRepository {
    void getFirstScreenAd(AdsParams adsParams, final RequestCallback<Campaign> callback);
    void getRollingScreenAd(AdsParams adsParams, final RequestCallback<Campaign> callback);

    void pullFirstScreenAd(AdsParams adsParams, final RequestCallback<Void> callback);
    void pullRollingScreenAds(AdsParams adsParams, final RequestCallback<Void> callback);
}
