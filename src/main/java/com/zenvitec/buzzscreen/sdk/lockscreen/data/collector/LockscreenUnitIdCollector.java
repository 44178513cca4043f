/*
 * Supplies the unit_id parameter from the BuzzScreen singleton's app key; it uses the same key and
 * value as UnitIdCollector.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.ParamsKey;

@Key(ParamsKey.UnitId)
public class LockscreenUnitIdCollector implements Collector {
    @Override
    public String collect() {
        return BuzzScreen.getInstance().getAppKey();
    }
}
