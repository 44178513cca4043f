/*
 * Holds request parameters for the "/v3/ads" path, with each field labelled by its parameter key.
 * Seven keys are marked @Required: ad_id, device_name, locale, session_key, timezone, types and
 * user_agent. Nothing is set by default, so every field stays null until a setter assigns it.
 * Several keys (place_type, sdk_version, session_key, timezone, user_agent) match keys produced by
 * the collectors in the collector package.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

@Params(path="/v3/ads")
public class AdsParams {
    /**
     * Required fields have no default value here, so the caller must set each one before the
     * object is used.
     */
    @Required
    @Key(value = "ad_id")
    private String adId;

    /**
     * Numeric fields use Integer rather than int, so an unset value stays null instead of
     * defaulting to 0.
     */
    @Key(value = "birth_year")
    private Integer birthYear;

    @Key(value = "birthday")
    private String birthday;

    @Key(value = "size")
    private Integer size;

    @Key(value = "custom_target_1")
    private String customTarget1;
    @Key(value = "custom_target_2")
    private String customTarget2;
    @Key(value = "custom_target_3")
    private String customTarget3;

    @Required
    @Key(value = "device_name")
    private String deviceName;

    @Key(value = "device_id")
    private String deviceId;

    @Key(value = "os_version")
    private String osVersion;

    @Key(value = "gender")
    private String gender;

    /**
     * Coordinates are held as strings, so formatting the numbers is up to the caller.
     */
    @Key(value = "latitude")
    private String latitude;

    @Key(value = "longitude")
    private String longitude;

    @Required
    @Key(value = "locale")
    private String locale;

    @Key(value = "mcc_mnc")
    private String mccMnc;

    @Key(value = "network_type")
    private String networkType;

    /**
     * placeType holds an Integer here, while PlaceTypeCollector produces the same key as the
     * string form of PlaceType.getValue().
     */
    @Key(value = "place_type")
    private Integer placeType;

    @Key(value = "relationship")
    private String relationship;

    /**
     * sdkVersion is a String, matching SdkVersionCollector's decimal string of the version code.
     */
    @Key(value = "sdk_version")
    private String sdkVersion;

    @Required
    @Key(value = "session_key")
    private String sessionKey;

    @Required
    @Key(value = "timezone")
    private String timezone;

    @Required
    @Key(value = "types")
    private String types;

    @Required
    @Key(value = "user_agent")
    private String userAgent;

    /**
     * unit_id is optional and stays null unless setUnitId is called.
     */
    @Key(value = "unit_id")
    private String unitId;

    public void setAdId(String adId) {this.adId = adId;}

    public void setBirthYear(Integer birthYear) {this.birthYear = birthYear;}

    public void setBirthday(String birthday) {this.birthday = birthday;}

    public void setSize(Integer size) {this.size = size;}

    /**
     * Only size has a getter, so it is the one value callers can read back after filling the
     * object.
     */
    public Integer getSize() {
        return size;
    }

    public void setCustomTarget1(String customTarget1) {this.customTarget1 = customTarget1;}

    public void setCustomTarget2(String customTarget2) {this.customTarget2 = customTarget2;}

    public void setCustomTarget3(String customTarget3) {this.customTarget3 = customTarget3;}

    public void setDeviceName(String deviceName) {this.deviceName = deviceName;}

    public void setDeviceId(String deviceId) {this.deviceId = deviceId;}

    public void setOsVersion(String osVersion) {this.osVersion = osVersion;}

    public void setGender(String gender) {this.gender = gender;}

    public void setLatitude(String latitude) {this.latitude = latitude;}

    public void setLongitude(String longitude) {this.longitude = longitude;}

    public void setLocale(String locale) {this.locale = locale;}

    public void setMccMnc(String mccMnc) {this.mccMnc = mccMnc;}

    public void setNetworkType(String networkType) {this.networkType = networkType;}

    public void setPlaceType(Integer placeType) {this.placeType = placeType;}

    public void setRelationship(String relationship) {this.relationship = relationship;}

    public void setSdkVersion(String sdkVersion) {this.sdkVersion = sdkVersion;}

    public void setSessionKey(String sessionKey) {this.sessionKey = sessionKey;}

    public void setTimezone(String timezone) {this.timezone = timezone;}

    public void setTypes(String types) {this.types = types;}

    public void setUserAgent(String userAgent) {this.userAgent = userAgent;}

    public void setUnitId(String unitId) {this.unitId = unitId;}
}
