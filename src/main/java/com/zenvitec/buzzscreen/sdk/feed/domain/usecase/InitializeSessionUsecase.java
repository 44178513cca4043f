package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.SessionRepository;

/**
 * Makes sure a session key is at hand: the cached one while it is fresh, else a new one.
 */
public class InitializeSessionUsecase {
    private final SessionRepository sessionRepository;

    public InitializeSessionUsecase(SessionRepository sessionRepository) {
        this.sessionRepository = sessionRepository;
    }

    public void execute(RequestCallback<String> callback) {
        sessionRepository.getSessionKey(callback);
    }
}
