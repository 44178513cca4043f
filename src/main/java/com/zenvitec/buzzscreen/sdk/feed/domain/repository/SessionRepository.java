package com.zenvitec.buzzscreen.sdk.feed.domain.repository;

import com.zenvitec.buzzcore.data.RequestCallback;

/**
 * The session key every feed and lockscreen request carries.
 */
public interface SessionRepository {
    void getSessionKey(RequestCallback<String> callback);
}
