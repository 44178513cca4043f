/*
 * Returns a session key, taken from the local store when the last request was less than 86400
 * seconds ago and from the remote source otherwise. A failure to read the elapsed time also falls
 * back to the remote source. The remote path accepts a null callback, and the key it returns is
 * not written to the local store here.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSource;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.SessionRepository;

public class FeedSessionRepository implements SessionRepository {
    public static final String TAG = "FeedSessionRepository";

    private final SessionDataSource localSessionDataSource;
    private final SessionDataSource remoteSessionDataSource;

    public FeedSessionRepository(SessionDataSource localSessionDataSource, SessionDataSource remoteSessionDataSource) {
        this.localSessionDataSource = localSessionDataSource;
        this.remoteSessionDataSource = remoteSessionDataSource;
    }

    @Override
    public void getSessionKey(final RequestCallback<String> sessionCallback) {
        localSessionDataSource.getLastRequestTimeElapsedInSec(new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer timeElapsedInSec) {
                // For example, 3600 seconds uses the local key, while exactly 86400 or more goes
                // remote.
                if (timeElapsedInSec < 86400) { //less than 1day
                    localSessionDataSource.getSessionKey(sessionCallback);
                } else {
                    getRemoteSessionKey(sessionCallback);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Without a known elapsed time the local key is not used at all.
                getRemoteSessionKey(sessionCallback);
            }
        });
    }

    private void getRemoteSessionKey(final RequestCallback<String> sessionCallback) {
        remoteSessionDataSource.getSessionKey(new RequestCallback<String>() {
            @Override
            public void onSuccess(String sessionKey) {
                // A null callback is allowed here, so the remote request can run with no one
                // waiting for its result.
                if(sessionCallback != null)
                    sessionCallback.onSuccess(sessionKey);
            }

            @Override
            public void onFailure(Throwable t) {
                if(sessionCallback != null)
                    sessionCallback.onFailure(t);
                // The error is logged after the callback is notified, and it is logged even when
                // no callback was given.
                LogHelper.e(TAG, "getSessionKey", t);
            }
        });
    }
}
