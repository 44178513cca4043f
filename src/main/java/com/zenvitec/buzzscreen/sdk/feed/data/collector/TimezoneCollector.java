/*
 * Reports the JVM's current default time zone ID under the "timezone" key, read fresh on every
 * collect call.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

import java.util.TimeZone;

@Key(value = "timezone")
public class TimezoneCollector implements Collector {

    @Override
    public String collect() {
        return TimeZone.getDefault().getID();
    }
}
