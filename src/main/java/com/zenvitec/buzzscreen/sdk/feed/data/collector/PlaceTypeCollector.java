/*
 * Turns the PlaceType given at construction into a string for the "place_type" key by taking its
 * value. The placement stays fixed for the collector's lifetime.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;

@Key(value = "place_type")
public class PlaceTypeCollector implements Collector {

    private final PlaceType placeType;

    public PlaceTypeCollector(PlaceType placeType) {
        this.placeType = placeType;
    }

    @Override
    public String collect() {
        return String.valueOf(placeType.getValue());
    }
}
