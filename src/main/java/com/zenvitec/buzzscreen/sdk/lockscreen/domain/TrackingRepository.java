/*
 * Domain-level contract for firing tracking URLs, mirroring the tracking data source's two methods
 * with the same parameters and String callback.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain;

import com.zenvitec.buzzcore.data.RequestCallback;

import java.util.List;

public interface TrackingRepository {
    void requestTrackersWithPlaceKey(List<String> trackUrlList, String sessionId, String placeKey, final RequestCallback<String> callback);
    void requestTrackersWithUserAgent(List<String> trackUrlList, String userAgent, String sessionId, int position, final RequestCallback<String> callback);
}
