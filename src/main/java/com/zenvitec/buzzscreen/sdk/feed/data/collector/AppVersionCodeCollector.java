/*
 * Reports the app's integer version code, looked up through AppUtils on each call, as a decimal
 * string for the "app_version_code" key, for example code 12 becomes "12".
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Collect App version code.
 *
 * @see AppUtils#getAppVersionCode(Context)
 */
@Key("app_version_code")
public class AppVersionCodeCollector implements Collector {
    private Context context;

    public AppVersionCodeCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return Integer.toString(AppUtils.getAppVersionCode(context));
    }
}
