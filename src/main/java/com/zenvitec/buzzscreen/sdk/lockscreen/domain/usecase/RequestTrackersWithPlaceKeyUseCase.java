package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.TrackingRepository;

import java.util.List;

/**
 * Use case that sends tracking requests for several URLs, filling in the session id and the place
 * key.
 */
public class RequestTrackersWithPlaceKeyUseCase {
    private final TrackingRepository trackingRepository;

    public RequestTrackersWithPlaceKeyUseCase(TrackingRepository trackingRepository) {
        this.trackingRepository = trackingRepository;
    }

    public void execute(Params params, RequestCallback<String> requestCallback) {
        trackingRepository.requestTrackersWithPlaceKey(params.trackingUrls, params.sessionId, params.placeKey, requestCallback);
    }

    public static final class Params {
        private final List<String> trackingUrls;
        private final String placeKey;
        private final String sessionId;

        public Params(List<String> trackingUrls, String placeKey, String sessionId) {
            this.trackingUrls = trackingUrls;
            this.placeKey = placeKey;
            this.sessionId = sessionId;
        }
    }
}
