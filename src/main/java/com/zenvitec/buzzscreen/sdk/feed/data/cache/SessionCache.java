package com.zenvitec.buzzscreen.sdk.feed.data.cache;

/**
 * Local store of the session key and of the time (epoch seconds) it was saved.
 */
public interface SessionCache {
    int getLastRequestTime();

    int getLastRequestTimeElapsedInSec();

    String getSessionKey();

    void putSessionKey(String sessionKey);

    void clearSessionKey();
}
