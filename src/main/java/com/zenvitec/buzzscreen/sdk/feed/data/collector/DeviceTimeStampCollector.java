/*
 * Converts the int timestamp from TimeUtils into a decimal string on every call, so each collect
 * reads the clock afresh for the "device_timestamp" key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect current timestamp.
 *
 * @see TimeUtils#getCurrentTimestamp()
 */
@Key("device_timestamp")
public class DeviceTimeStampCollector implements Collector {
    public DeviceTimeStampCollector() {
    }

    @Override
    public String collect() {
        return Integer.toString(TimeUtils.getCurrentTimestamp());
    }
}
