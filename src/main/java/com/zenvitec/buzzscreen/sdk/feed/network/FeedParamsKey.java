/*
 * Names each targeting query parameter as a ParamsBuilder key; getKeyName returns the string sent
 * on the wire. The 24 names match the @Query names in CampaignHttpClient one for one.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzcore.utils.params.ParamsBuilder;

public enum FeedParamsKey implements ParamsBuilder.ParamsKey {
    AdId("ad_id"),
    BirthYear("birth_year"),
    Birthday("birthday"),
    Size("size"),
    CustomTarget1("custom_target_1"),
    CustomTarget2("custom_target_2"),
    CustomTarget3("custom_target_3"),
    DeviceName("device_name"),
    DeviceId("device_id"),
    OsVersion("os_version"),
    Gender("gender"),
    Latitude("latitude"),
    Longitude("longitude"),
    Locale("locale"),
    MccMnc("mcc_mnc"),
    NetworkType("network_type"),
    PlaceType("place_type"),
    Relationship("relationship"),
    SdkVersion("sdk_version"),
    SessionKey("session_key"),
    Timezone("timezone"),
    Types("types"),
    UserAgent("user_agent"),
    UnitId("unit_id");

    /**
     * Wire name of the parameter, set once by the constructor.
     */
    private String keyName;

    private FeedParamsKey(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String getKeyName() {
        return this.keyName;
    }
}
