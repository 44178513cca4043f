/*
 * Writes the web user agent and feed ratio into a PreferenceStore under fixed keys; this class
 * offers only these setters and no getters for the stored values.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.cache;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;

public class SettingsCachePreferenceStore implements SettingsCache {
    private static final String WEB_USER_AGENT = "web_user_agent";
    private static final String FEED_RATIO = "feed_ratio";
    final PreferenceStore preferenceStore;

    public SettingsCachePreferenceStore(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public void putWebUserAgent(String userAgent) {
        preferenceStore.putString(WEB_USER_AGENT, userAgent);
    }

    @Override
    public void putFeedRatio(int feedRatio) {
        preferenceStore.putInt(FEED_RATIO, feedRatio);
    }
}
