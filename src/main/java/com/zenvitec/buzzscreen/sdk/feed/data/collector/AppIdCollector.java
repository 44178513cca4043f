/*
 * Returns the same app id string on every call, unchanged, as the value for the "app_id" key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect the app id given at construction.
 */
@Key("app_id")
public class AppIdCollector implements Collector {
    private final String appId;

    public AppIdCollector(String appId) {
        this.appId = appId;
    }

    @Override
    public String collect() {
        return appId;
    }
}
