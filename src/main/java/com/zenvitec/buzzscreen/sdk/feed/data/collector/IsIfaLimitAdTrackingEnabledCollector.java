/*
 * Converts the limit-ad-tracking flag, read from AdvertisingIdManager on each call, into "true" or
 * "false" with Boolean.toString, giving the value for the "is_ifa_limit_ad_tracking_enabled" key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.AdvertisingIdManager;

/**
 * Collect if Limit Ad Tracking is enabled using {@link AdvertisingIdManager}.
 *
 * @see AdvertisingIdManager
 */
@Key("is_ifa_limit_ad_tracking_enabled")
public class IsIfaLimitAdTrackingEnabledCollector implements Collector {
    private AdvertisingIdManager advertisingIdManager;

    public IsIfaLimitAdTrackingEnabledCollector(AdvertisingIdManager advertisingIdManager) {
        this.advertisingIdManager = advertisingIdManager;
    }

    @Override
    public String collect() {
        return Boolean.toString(advertisingIdManager.getIsLimitAdTrackingEnabled());
    }
}
