package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzcore.data.RequestCallback;

/**
 * Source of the session key: the cache one stores and ages keys, the remote one asks the server.
 */
public interface SessionDataSource {
    void getSessionKey(RequestCallback<String> callback);

    void putSessionKey(String sessionKey, RequestCallback callback);

    void getLastRequestTimeElapsedInSec(RequestCallback<Integer> callback);
}
