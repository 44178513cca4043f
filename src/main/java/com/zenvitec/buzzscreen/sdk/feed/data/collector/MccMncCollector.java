/*
 * Returns the MCC/MNC string that DeviceUtils derives from the stored Context, unchanged and on
 * every call, as the "mcc_mnc" value.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect the device's MCC/MNC.
 *
 * @see DeviceUtils#getMccMnc(Context)
 */
@Key("mcc_mnc")
public class MccMncCollector implements Collector {
    private final Context context;

    public MccMncCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return DeviceUtils.getMccMnc(context);
    }
}
