/*
 * Reports this SDK build's integer VERSION_CODE from BuildConfig as a decimal string under the
 * "sdk_version" key, matching the String sdkVersion fields in the params classes.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzscreen.sdk.BuildConfig;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

@Key(value = "sdk_version")
public class SdkVersionCollector implements Collector {

    @Override
    public String collect() {
        return Integer.toString(BuildConfig.VERSION_CODE);
    }
}
