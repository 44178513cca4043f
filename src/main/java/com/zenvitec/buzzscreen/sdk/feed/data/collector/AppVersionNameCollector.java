/*
 * Returns the version name string from AppUtils unchanged on each collect call, as the value for
 * the "app_version_name" key; no conversion or empty check happens here.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect App version name.
 *
 * @see AppUtils#getAppVersionName(Context)
 */
@Key("app_version_name")
public class AppVersionNameCollector implements Collector {
    private Context context;

    public AppVersionNameCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return AppUtils.getAppVersionName(context);
    }
}
