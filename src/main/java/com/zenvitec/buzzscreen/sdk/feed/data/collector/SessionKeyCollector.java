/*
 * Reads the "session_key" entry from the shared PreferenceStore on every collect call, so a key
 * saved later is picked up without rebuilding the collector.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;

@Key(value = "session_key")
public class SessionKeyCollector implements Collector {

    private final PreferenceStore preferenceStore;

    public SessionKeyCollector(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public String collect() {
        // A missing key yields "" rather than null.
        return preferenceStore.getString("session_key", "");
    }
}
