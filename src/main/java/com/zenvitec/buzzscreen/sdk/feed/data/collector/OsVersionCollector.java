/*
 * Reports Build.VERSION.SDK_INT, the platform API level, as a decimal string, for example level 30
 * becomes "30".
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.os.Build;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect OS SDK Version.
 */
@Key("os_version")
public class OsVersionCollector implements Collector {
    public OsVersionCollector() {
    }

    @Override
    public String collect() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
