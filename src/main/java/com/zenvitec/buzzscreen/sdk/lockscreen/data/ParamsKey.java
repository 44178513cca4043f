/*
 * Shared string constants that name request parameters. Interface fields are implicitly public
 * static final, so callers use them as ParamsKey constants. The collectors pass them to @Key to
 * say which parameter their collect result fills.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data;

public interface ParamsKey {
    String Check = "check";
    String Slot = "slot";
    String DeviceId = "device_id";
    String UnitDeviceToken = "unit_device_token";
    String Ifa = "ifa";
    String BaseReward = "base_reward";
    String Reward = "reward";
    String InstalledApps = "installed_apps";
    String ExternalCampaignImps = "external_campaign_imps";
    String ExternalClickCampaignId = "external_click_campaign_id";

    String UnitId = "unit_id";
    String ClickType = "click_type";
    String ClickCampaignName = "click_campaign_name";
    String ClickCampaignOwnerId = "click_campaign_owner_id";
    String ClickCampaignId = "click_campaign_id";
    String ClickCampaignPayload = "click_campaign_payload";
    String ClickCampaignType = "click_campaign_type";
    String ClickCampaignIsMedia = "click_campaign_is_media";
}
