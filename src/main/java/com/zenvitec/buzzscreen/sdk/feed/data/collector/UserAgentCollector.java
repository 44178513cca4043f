/*
 * Supplies the user agent string under "user_agent". It prefers a value stored under
 * "web_user_agent" in PreferenceStore and otherwise asks DeviceUtils for the device default,
 * rechecking on every collect call.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;

@Key(value = "user_agent")
public class UserAgentCollector implements Collector {

    private final Context context;
    private final PreferenceStore preferenceStore;

    public UserAgentCollector(Context context, PreferenceStore preferenceStore) {
        this.context = context;
        this.preferenceStore = preferenceStore;
    }

    @Override
    public String collect() {
        return getUserAgent();
    }

    private String getUserAgent() {
        String userAgent = preferenceStore.getString("web_user_agent", "");
        // A missing preference comes back as the "" default, and isEmpty treats "" and null alike,
        // so either case falls through to the device default.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = DeviceUtils.getDefaultUserAgent(context);
        }

        return userAgent;
    }
}
