/*
 * Supplies the ifa parameter: collect returns the advertising id from the BuzzScreen singleton's
 * advertising id manager, read again on each call.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.ParamsKey;

@Key(ParamsKey.Ifa)
public class IfaCollector implements Collector {
    @Override
    public String collect() {
        return BuzzScreen.getInstance().getAdvertisingIdManager().getAdid();
    }
}
