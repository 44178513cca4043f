/*
 * Serves session data from the local SessionCache and turns absent values into
 * EmptyResponseException failures. Every method calls back directly on the calling thread.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import android.text.TextUtils;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCache;

public class SessionDataSourceCache implements SessionDataSource {

    private final SessionCache sessionCache;

    public SessionDataSourceCache(SessionCache sessionCache) {
        this.sessionCache = sessionCache;
    }

    @Override
    public void getSessionKey(RequestCallback<String> callback) {
        // TextUtils.isEmpty is true for both null and "", so either counts as no cached session.
        if (TextUtils.isEmpty(sessionCache.getSessionKey())) {
            callback.onFailure(new EmptyResponseException());
        } else {
            callback.onSuccess(sessionCache.getSessionKey());
        }
    }

    @Override
    public void putSessionKey(String sessionKey, RequestCallback callback) {
        sessionCache.putSessionKey(sessionKey);
        // Succeeds straight after writing and passes the stored key back.
        callback.onSuccess(sessionKey);
    }

    @Override
    public void getLastRequestTimeElapsedInSec(RequestCallback<Integer> callback) {
        int t = sessionCache.getLastRequestTimeElapsedInSec();

        // Negative values are reported as a failure, while zero counts as a valid elapsed time.
        if (t >= 0) {
            callback.onSuccess(t);
        } else {
            callback.onFailure(new EmptyResponseException());
        }
    }
}
