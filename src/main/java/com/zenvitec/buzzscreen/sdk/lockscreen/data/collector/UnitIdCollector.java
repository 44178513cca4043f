/*
 * Supplies the unit_id parameter by returning the BuzzScreen singleton's app key;
 * ParamsInjectorFactory registers this collector by default.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.ParamsKey;

@Key(ParamsKey.UnitId)
public class UnitIdCollector implements Collector {
    @Override
    public String collect() {
        return BuzzScreen.getInstance().getAppKey();
    }
}
