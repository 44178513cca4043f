/*
 * Keeps a session key in a PreferenceStore together with the time, in whole seconds since the Unix
 * epoch, at which it was stored, so callers can check the key's age. putSessionKey writes both
 * values and clearSessionKey removes both, so they stay paired.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.cache;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;

public class SessionCachePreferenceStore implements SessionCache {
    private static final String KEY_SESSION_KEY = "session_key";
    private static final String KEY_SESSION_KEY_LAST_REQUEST_TIME = "session_key_last_request_time";

    private final PreferenceStore preferenceStore;

    public SessionCachePreferenceStore(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public int getLastRequestTime() {
        return preferenceStore.getInt(KEY_SESSION_KEY_LAST_REQUEST_TIME, 0);
    }

    /**
     * Subtracts the stored time from now; if no key was ever stored, the stored time defaults to 0
     * and the result equals the current epoch seconds.
     */
    @Override
    public int getLastRequestTimeElapsedInSec() {
        int time = currentTimeSeconds();
        return time - getLastRequestTime();
    }

    @Override
    public String getSessionKey() {
        return preferenceStore.getString(KEY_SESSION_KEY, "");
    }

    @Override
    public void putSessionKey(String sessionKey) {
        preferenceStore.putString(KEY_SESSION_KEY, sessionKey);
        preferenceStore.putInt(KEY_SESSION_KEY_LAST_REQUEST_TIME, currentTimeSeconds());
    }

    @Override
    public void clearSessionKey() {
        preferenceStore.remove(KEY_SESSION_KEY);
        preferenceStore.remove(KEY_SESSION_KEY_LAST_REQUEST_TIME);
    }

    /**
     * Integer division truncates milliseconds to whole seconds before the int cast.
     */
    private int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
