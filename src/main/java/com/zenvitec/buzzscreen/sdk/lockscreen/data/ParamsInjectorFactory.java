/*
 * Builds a new ParamsInjector for each call, preloaded with two collectors: one filling the ifa
 * key and one filling the unit_id key.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data;

import android.content.Context;

import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.collector.IfaCollector;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.collector.UnitIdCollector;

public class ParamsInjectorFactory {
    public static ParamsInjector createDefault(Context context) {
        return new ParamsInjector()
                .addCollector(new IfaCollector())
                .addCollector(new UnitIdCollector())
                ;
    }
}
