/*
 * Reports Build.MODEL, the device's model name from the platform, unchanged for the "device_name"
 * key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.os.Build;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect Device Name.
 */
@Key("device_name")
public class DeviceNameCollector implements Collector {
    public DeviceNameCollector() {
    }

    @Override
    public String collect() {
        return Build.MODEL;
    }
}
