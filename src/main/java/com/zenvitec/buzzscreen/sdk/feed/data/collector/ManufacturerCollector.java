/*
 * Returns the platform's Build.MANUFACTURER string unchanged for the "manufacturer" key, with no
 * empty or null check.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.os.Build;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect Manufacturer.
 */
@Key("manufacturer")
public class ManufacturerCollector implements Collector {
    public ManufacturerCollector() {
    }

    @Override
    public String collect() {
        return Build.MANUFACTURER;
    }
}
