package com.zenvitec.buzzscreen.sdk.config.data;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

/**
 * Query parameters of the config request; every field is filled by the injector's collectors.
 */
@Params(path = "/v3/configs")
public class ConfigParams {
    @Required
    @Key(value = "unit_id")
    private String unitId;

    @Required
    @Key(value = "ifa")
    private String ifa;

    @Required
    @Key(value = "device_id")
    private String deviceId;

    @Required
    @Key(value = "sdk_version")
    private String sdkVersion;

    @Required
    @Key(value = "os_version")
    private String osVersion;

    @Key(value = "app_version_code")
    private String appVersionCode;
}
