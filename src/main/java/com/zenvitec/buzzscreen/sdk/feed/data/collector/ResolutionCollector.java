/*
 * Reports the screen size from DeviceUtils.getPortraitScreenSize as an "XxY" string under the
 * "resolution" key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;
import android.graphics.Point;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

import java.util.Locale;

@Key(value = "resolution")
public class ResolutionCollector implements Collector {

    private final Context context;

    public ResolutionCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        Point size = DeviceUtils.getPortraitScreenSize(context);
        // Locale.US keeps the digits ASCII whatever the device locale is, so a size with x 1080
        // and y 1920 gives "1080x1920".
        return String.format(Locale.US, "%dx%d", size.x, size.y);
    }
}
