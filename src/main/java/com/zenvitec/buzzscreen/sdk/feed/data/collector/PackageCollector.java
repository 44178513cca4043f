/*
 * Supplies the host app's package name, taken from the given Context, as a collected value under
 * the "package" key, which ContentsParams also declares.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

@Key(value = "package")
public class PackageCollector implements Collector {

    private final Context context;

    public PackageCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return context.getPackageName();
    }
}
