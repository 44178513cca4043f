/*
 * Contract for asynchronously fetching ads for given request parameters, reporting the list or an
 * error through the callback.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.source;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;

import java.util.List;

public interface AdDataSource {
    void getAds(AdsParams adsParams, final RequestCallback<List<Ad>> callback);
}
