/*
 * Holds the wire names of request parameters as string constants. Fields of an interface are
 * implicitly public, static and final, so callers refer to them as ParamsKey.UnitId and so on.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

public interface ParamsKey {
    String AppId = "app_id";
    String UserId = "user_id";

    String SessionKey = "session_key";
    String Os = "os";
    String Package = "package";
    String SdkVersion = "sdk_version";
    String OsVersion = "os_version";
    String Gender = "gender";
    String Birthday = "birthday";
    String BirthYear = "birth_year";
    String Type = "type";
    String UnitId = "unit_id";
    String Relationship = "relationship";
    String QueryKey = "query_key";
    String Types = "types";
    String Ids = "ids";
    String FilterCategories = "filter_categories";
    String FilterChannelIds = "filter_channel_ids";
    String CategoryId = "category_id";
    String ChannelId = "channel_id";
    String Size = "size";
    String IsDebugging = "is_debugging";
    String LandingTypes = "landing_types";
    String AdId = "ad_id";
    String Locale = "locale";
    String Timezone = "timezone";
    String DeviceName = "device_name";
    String MccMnc = "mcc_mnc";
    String NetworkType = "network_type";
    String UserAgent = "user_agent";
    String Resolution = "resolution";
    String AppVersionCode = "app_version_code";
    String AppVersionName = "app_version_name";
    String Carrier = "carrier";
    /**
     * The wire name is device_timestamp, one underscore, even though the constant is spelled
     * DeviceTimeStamp.
     */
    String DeviceTimeStamp = "device_timestamp";
    String Manufacturer = "manufacturer";

    /**
     * Keys whose names mark device or permission flags, grouped apart from the plain value keys
     * above.
     */
    String IsIfaLimitAdTrackingEnabled = "is_ifa_limit_ad_tracking_enabled";
    String IsBackgroundRestricted = "is_background_restricted";
    String IsInBatteryOptimizations = "is_in_battery_optimizations";
    String HasOverlayPermission = "has_overlay_permission";

    /**
     * Keys for configuration, location, placement type, custom targeting and device id.
     */
    String Config = "config";
    String Latitude = "latitude";
    String Longitude = "longitude";
    String Country = "country";
    String PlaceType = "place_type";
    String CustomTarget1 = "custom_target_1";
    String CustomTarget2 = "custom_target_2";
    String CustomTarget3 = "custom_target_3";
    String DeviceId = "device_id";
}
