/*
 * Asks PlatformUtils with the stored Context whether the app is subject to battery optimizations,
 * returning "true" or "false" for the "is_in_battery_optimizations" key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.PlatformUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect if the app is in battery optimization mode.
 */
@Key("is_in_battery_optimizations")
public class IsInBatteryOptimizationsCollector implements Collector {
    private Context context;

    public IsInBatteryOptimizationsCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return String.valueOf(PlatformUtils.isInBatteryOptimizations(context));
    }
}
