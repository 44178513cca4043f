/*
 * Supplies the unit_device_token parameter: collect returns the user id from the BuzzScreen
 * singleton's user profile, read again on each call.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.ParamsKey;

@Key(ParamsKey.UnitDeviceToken)
public class UnitDeviceTokenCollector implements Collector {
    @Override
    public String collect() {
        return BuzzScreen.getInstance().getUserProfile().getUserId();
    }
}
