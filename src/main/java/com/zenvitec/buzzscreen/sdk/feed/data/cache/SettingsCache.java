package com.zenvitec.buzzscreen.sdk.feed.data.cache;

/**
 * Local store of the settings the server sends with the ads response.
 */
public interface SettingsCache {
    void putWebUserAgent(String userAgent);

    void putFeedRatio(int feedRatio);
}
