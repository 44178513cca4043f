/*
 * Reads the carrier name through DeviceUtils with the stored Context each time collect runs and
 * returns it unchanged as the "carrier" value.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect Carrier.
 *
 * @see DeviceUtils#getCarrier(Context)
 */
@Key("carrier")
public class CarrierCollector implements Collector {
    private Context context;

    public CarrierCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return DeviceUtils.getCarrier(context);
    }
}
