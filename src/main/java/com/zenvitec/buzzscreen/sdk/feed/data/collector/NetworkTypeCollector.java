/*
 * Returns the network type name DeviceUtils reports for the stored Context at the moment collect
 * runs, as the "network_type" value.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect User's network type.
 *
 * @see DeviceUtils#getNetworkTypeName(Context)
 */
@Key("network_type")
public class NetworkTypeCollector implements Collector {
    private final Context context;

    public NetworkTypeCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return DeviceUtils.getNetworkTypeName(context);
    }
}
