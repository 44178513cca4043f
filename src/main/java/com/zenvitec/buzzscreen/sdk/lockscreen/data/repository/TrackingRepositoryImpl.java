/*
 * Forwards tracking requests for lists of track URLs to TrackingDataSource in two forms, one keyed
 * by session id and place key and one by user agent, session id and position. The data source's
 * string result or failure goes back to the caller without change, and nothing is stored between
 * calls.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.TrackingDataSource;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.TrackingRepository;

import java.util.List;

/**
 * Implement of {@link TrackingRepository}.
 */
public class TrackingRepositoryImpl implements TrackingRepository {

    /**
     * The only dependency; both methods delegate to it.
     */
    private final TrackingDataSource trackingDataSource;

    public TrackingRepositoryImpl(TrackingDataSource trackingDataSource) {
        this.trackingDataSource = trackingDataSource;
    }

    /**
     * No checks are made here: the URL list, session id and place key reach the data source as
     * given, and whatever it reports comes back through the callback.
     */
    @Override
    public void requestTrackersWithPlaceKey(List<String> trackUrlList, String sessionId, String placeKey, final RequestCallback<String> callback) {
        trackingDataSource.requestTrackersWithPlaceKey(trackUrlList, sessionId, placeKey, new RequestCallback<String>() {
            @Override
            public void onSuccess(String item) {
                callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void requestTrackersWithUserAgent(List<String> trackUrlList, String userAgent, String sessionId, int position, final RequestCallback<String> callback) {
        // Same pass-through as above; the position value is passed on uninterpreted.
        trackingDataSource.requestTrackersWithUserAgent(trackUrlList, userAgent, sessionId, position, new RequestCallback<String>() {
            @Override
            public void onSuccess(String item) {
                callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }
}
