/*
 * Returns the JVM default Locale's toString form, such as "en_US", read anew on each call for the
 * "locale" key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

import java.util.Locale;

/**
 * Collect Default Locale.
 */
@Key("locale")
public class LocaleCollector implements Collector {
    public LocaleCollector() {
    }

    @Override
    public String collect() {
        return Locale.getDefault().toString();
    }
}
