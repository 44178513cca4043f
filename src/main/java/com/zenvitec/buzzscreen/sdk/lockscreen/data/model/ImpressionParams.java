/*
 * Holds the fields of an impression request, all as strings, with the class tagged with the path
 * "/impression/" and each field tagged with its key. Values come in only through the setters, and
 * there are no getters, so toString is the only method here that reads them. Four fields carry
 * Required, and the other thirteen carry only a key.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.model;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

@Params(path = "/impression/")
public class ImpressionParams {
    /**
     * Tagged Required together with unitId, ifa and unitDeviceToken.
     */
    @Key("device_id") @Required
    private String deviceId;

    @Key("unit_id") @Required
    private String unitId;

    @Key("ifa") @Required
    private String ifa;

    @Key("unit_device_token") @Required
    private String unitDeviceToken;

    /**
     * Kept as a String like every field here, so a number has to be turned into text before
     * setReward.
     */
    @Key("reward")
    private String reward;

    @Key("base_reward")
    private String baseReward;

    @Key("click_campaign_id")
    private String clickCampaignId;

    @Key("click_campaign_type")
    private String clickCampaignType;

    @Key("click_campaign_name")
    private String clickCampaignName;

    @Key("click_campaign_owner_id")
    private String clickCampaignOwnerId;

    /**
     * Also a String, so this value is passed as text rather than as a boolean.
     */
    @Key("click_campaign_is_media")
    private String clickCampaignIsMedia;

    @Key("click_type")
    private String clickType;

    @Key("slot")
    private String slot;

    @Key("check")
    private String check;

    @Key("external_click_campaign_id")
    private String externalClickCampaignId;

    @Key("external_campaign_imps")
    private String externalCampaignImps;

    @Key("click_campaign_payload")
    private String clickCampaignPayload;

    /**
     * Setters only assign and check nothing, so null or empty input is stored as given, and a
     * field never set stays null.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public void setUnitDeviceToken(String unitDeviceToken) {
        this.unitDeviceToken = unitDeviceToken;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setBaseReward(String baseReward) {
        this.baseReward = baseReward;
    }

    public void setClickCampaignId(String clickCampaignId) {
        this.clickCampaignId = clickCampaignId;
    }

    public void setClickCampaignType(String clickCampaignType) {
        this.clickCampaignType = clickCampaignType;
    }

    public void setClickCampaignName(String clickCampaignName) {
        this.clickCampaignName = clickCampaignName;
    }

    public void setClickCampaignOwnerId(String clickCampaignOwnerId) {
        this.clickCampaignOwnerId = clickCampaignOwnerId;
    }

    public void setClickCampaignIsMedia(String clickCampaignIsMedia) {
        this.clickCampaignIsMedia = clickCampaignIsMedia;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setExternalClickCampaignId(String externalClickCampaignId) {
        this.externalClickCampaignId = externalClickCampaignId;
    }

    public void setExternalCampaignImps(String externalCampaignImps) {
        this.externalCampaignImps = externalCampaignImps;
    }

    public void setClickCampaignPayload(String clickCampaignPayload) {
        this.clickCampaignPayload = clickCampaignPayload;
    }

    @Override
    public String toString() {
        // Lists all seventeen fields in declaration order, each value in single quotes. An unset
        // field prints as null because string concatenation turns a null reference into that text.
        // The output includes the device id, ifa and token exactly as set.
        return "ImpressionParams{" +
                "deviceId='" + deviceId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", ifa='" + ifa + '\'' +
                ", unitDeviceToken='" + unitDeviceToken + '\'' +
                ", reward='" + reward + '\'' +
                ", baseReward='" + baseReward + '\'' +
                ", clickCampaignId='" + clickCampaignId + '\'' +
                ", clickCampaignType='" + clickCampaignType + '\'' +
                ", clickCampaignName='" + clickCampaignName + '\'' +
                ", clickCampaignOwnerId='" + clickCampaignOwnerId + '\'' +
                ", clickCampaignIsMedia='" + clickCampaignIsMedia + '\'' +
                ", clickType='" + clickType + '\'' +
                ", slot='" + slot + '\'' +
                ", check='" + check + '\'' +
                ", externalClickCampaignId='" + externalClickCampaignId + '\'' +
                ", externalCampaignImps='" + externalCampaignImps + '\'' +
                ", clickCampaignPayload='" + clickCampaignPayload + '\'' +
                '}';
    }
}
