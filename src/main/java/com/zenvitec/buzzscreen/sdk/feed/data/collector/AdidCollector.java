/*
 * Supplies the value for the "ad_id" key by asking AdvertisingIdManager on every collect call, so
 * the result reflects that manager's current state rather than a value saved at construction.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.AdvertisingIdManager;

/**
 * Collect AdID using {@link AdvertisingIdManager}.
 *
 * @see AdvertisingIdManager
 */
@Key("ad_id")
public class AdidCollector implements Collector {
    private AdvertisingIdManager advertisingIdManager;

    public AdidCollector(AdvertisingIdManager advertisingIdManager) {
        this.advertisingIdManager = advertisingIdManager;
    }

    @Override
    public String collect() {
        return advertisingIdManager.getAdid();
    }
}
