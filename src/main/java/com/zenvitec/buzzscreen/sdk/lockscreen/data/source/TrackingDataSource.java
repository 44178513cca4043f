/*
 * Contract for firing a list of tracking URLs asynchronously, filling their placeholders from a
 * session id plus either a place key or a position.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.source;

import com.zenvitec.buzzcore.data.RequestCallback;

import java.util.List;

public interface TrackingDataSource {
    void requestTrackersWithPlaceKey(final List<String> trackUrlList, final String sessionId, String placeKey, final RequestCallback<String> callback);
    void requestTrackersWithUserAgent(final List<String> trackUrlList, String userAgent, final String sessionId, int position, final RequestCallback<String> callback);
}
