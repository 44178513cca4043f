package com.zenvitec.buzzscreen.sdk.lockscreen.data.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.TrackingDataSource;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.TrackingRepository;

import java.util.List;

/**
 * Implement of {@link TrackingRepository}.
 */
public class TrackingRepositoryImpl implements TrackingRepository {

    private final TrackingDataSource trackingDataSource;

    public TrackingRepositoryImpl(TrackingDataSource trackingDataSource) {
        this.trackingDataSource = trackingDataSource;
    }

    @Override
    public void requestTrackersWithPlaceKey(List<String> trackers, String placementKey, String title, final RequestCallback<String> callback) {
        // Success strings and failures pass through untouched; nothing is retried or logged here.
        trackingDataSource.requestTrackersWithPlaceKey(trackers, placementKey, title, new RequestCallback<String>() {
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
    public void requestTrackersWithUserAgent(List<String> urls, String placementKey, String url, int event, final RequestCallback<String> callback) {
        // Same pass-through as above; the event value is passed on uninterpreted.
        trackingDataSource.requestTrackersWithUserAgent(urls, placementKey, url, event, new RequestCallback<String>() {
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
