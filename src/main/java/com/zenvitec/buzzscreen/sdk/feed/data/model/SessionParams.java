package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

/**
 * Form fields of the device request that starts a session. Every field is left null here and
 * filled by the injector's collectors; fields are boxed, as the injector requires.
 */
@Params(path = "/v3/device")
public class SessionParams {
    @Required
    @Key(value = "app_id")
    private String appId;

    @Key(value = "user_id")
    private String userId;

    @Required
    @Key(value = "ad_id")
    private String adId;

    @Key(value = "is_ifa_limit_ad_tracking_enabled")
    private String isIfaLimitAdTrackingEnabled;

    @Key(value = "device_id")
    private String deviceId;

    @Required
    @Key(value = "device_name")
    private String deviceName;

    @Key(value = "manufacturer")
    private String manufacturer;

    @Key(value = "resolution")
    private String resolution;

    @Key(value = "os_version")
    private String osVersion;

    @Required
    @Key(value = "locale")
    private String locale;

    @Required
    @Key(value = "timezone")
    private String timezone;

    @Key(value = "mcc_mnc")
    private String mccMnc;

    @Key(value = "carrier")
    private String carrier;

    @Key(value = "network_type")
    private String networkType;

    @Key(value = "package")
    private String packageName;

    @Key(value = "sdk_version")
    private String sdkVersion;

    @Key(value = "app_version_code")
    private String appVersionCode;

    @Key(value = "app_version_name")
    private String appVersionName;

    @Key(value = "user_agent")
    private String userAgent;

    @Key(value = "gender")
    private String gender;
}
