package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.List;
import java.util.Map;

/**
 * One ad of the ads response, parsed from JSON; {@link com.zenvitec.buzzscreen.sdk.feed.data.model.mapper.AdDataMapper}
 * turns it into a Campaign.
 */
public class Ad {
    @SerializedName("id")
    private int id;

    @SerializedName("creative")
    private Map<String, Object> rawCreative;

    @SerializedName("click_trackers")
    private List<String> clickTrackers;

    @SerializedName("impression_trackers")
    private List<String> impressionTrackers;

    @SerializedName("call_to_action")
    private String callToAction;

    @SerializedName("payload")
    private String payload;

    @SerializedName("unlock_reward") private int unlockReward;
    @SerializedName("landing_reward") private int landingReward;
    @SerializedName("action_reward") private int actionReward;
    @SerializedName("base_reward") private int baseReward;

    public int getId() {
        return id;
    }

    public Map<String, Object> getRawCreative() {
        return rawCreative;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getPayload() {
        return payload;
    }

    /** Hands the ad's points on to the campaign it is mapped into. */
    public void copyRewardsTo(Campaign campaign) {
        campaign.setRewards(unlockReward, landingReward, actionReward, baseReward);
    }
}
