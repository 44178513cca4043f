/*
 * Reads the "feed_unit_id" preference on each call and returns an empty string, not null, when it
 * was never stored.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;

/**
 * Collect Feed unit id.
 */
@Key("unit_id")
public class FeedUnitIdCollector implements Collector {
    private PreferenceStore preferenceStore;

    public FeedUnitIdCollector(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public String collect() {
        return preferenceStore.getString("feed_unit_id", "");
    }
}
