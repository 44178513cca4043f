/*
 * Asks PlatformUtils with the stored Context whether the app is background restricted and returns
 * the answer as "true" or "false" for the "is_background_restricted" key, checked anew on each
 * call.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.PlatformUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect if the app is background restricted.
 *
 * @see PlatformUtils#isBackgroundRestricted(Context)
 */
@Key("is_background_restricted")
public class IsBackgroundRestrictedCollector implements Collector {
    private Context context;

    public IsBackgroundRestrictedCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return String.valueOf(PlatformUtils.isBackgroundRestricted(context));
    }
}
