/*
 * Sends tracking requests through a TrackingRepository by unpacking a Params bundle into separate
 * arguments. Params is an immutable holder. execute reads its private fields directly, which Java
 * allows because Params is nested in this class, so Params needs no getters.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.TrackingRepository;

import java.util.List;

public class RequestTrackersWithUserAgentUseCase {
    private final TrackingRepository trackingRepository;

    public RequestTrackersWithUserAgentUseCase(TrackingRepository trackingRepository) {
        this.trackingRepository = trackingRepository;
    }

    /**
     * params must not be null, because each field is read from it. The fields go to the repository
     * in this order: URLs, user agent, session id, count.
     */
    public void execute(Params params, RequestCallback<String> requestCallback) {
        trackingRepository.requestTrackersWithUserAgent(params.trackingUrls, params.userAgent, params.sessionId, params.count, requestCallback);
    }

    public static final class Params {
        private final List<String> trackingUrls;
        private final String userAgent;
        private final String sessionId;
        private final int count;

        public Params(List<String> trackingUrls, String userAgent, String sessionId, int count) {
            this.trackingUrls = trackingUrls;
            this.userAgent = userAgent;
            this.sessionId = sessionId;
            this.count = count;
        }
    }
}
