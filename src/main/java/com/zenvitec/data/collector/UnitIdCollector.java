/*
 * Reports the unit ID given at construction as the value for the "unit_id" key, and reports an
 * empty ID as null.
 */
package com.zenvitec.data.collector;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

@Key("unit_id")
public class UnitIdCollector implements Collector {
    private final String unitId;

    public UnitIdCollector(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String collect() {
        // An empty ID gives null rather than an empty string.
        return StringUtils.isEmpty(unitId) ? null : unitId;
    }
}
