/*
 * Gson-mapped campaign model that adds content, tracking and reward fields to BaseCampaign. Most
 * fields map to JSON keys through SerializedName. The two tracker lists fall back lazily to the
 * base-class values when the response did not supply them. Setters let code outside Gson fill the
 * same fields, and setRewards sets all four reward amounts together.
 */
package com.zenvitec.buzzscreen.sdk.feed.domain.model;

import com.zenvitec.buzzcore.model.BaseCampaign;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Campaign extends BaseCampaign {

    @SerializedName("click_trackers")
    private List<String> clickTrackers;

    @SerializedName("impression_trackers")
    private List<String> impressionTrackers;

    @SerializedName("category")
    private ContentCategory category;

    @SerializedName("channel")
    private ContentChannel channel;

    /**
     * Stays 0 when the JSON has no created_at value.
     */
    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("source_url")
    private String sourceUrl;

    @SerializedName("clean_mode")
    private int cleanMode;

    /**
     * With no SerializedName, Gson matches this field by its own name, callToAction.
     */
    private String callToAction;

    @SerializedName("unlock_reward")
    private int unlockReward;

    @SerializedName("landing_reward")
    private int landingReward;

    @SerializedName("action_reward")
    private int actionReward;

    @SerializedName("base_reward")
    private int baseReward;

    public Campaign(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // isAd is inherited. Ads only get a suffix, and content appends its channel, which prints
        // as "null" when no channel is set.
        if (isAd) {
            return super.toString() + " Ad";
        } else {
            return super.toString() + " Content(" + channel + ")";
        }
    }

    @Override
    public List<String> getClickBeacons() {
        // When no click trackers came from the JSON, the first call stores the superclass list in
        // this field. Later calls return that stored reference without asking the superclass
        // again.
        if(clickTrackers == null) {
            clickTrackers = super.getClickBeacons();
        }
        return clickTrackers;
    }

    @Override
    public List<String> getImpressionUrls() {
        // Same lazy fallback as getClickBeacons, applied to impression URLs.
        if (impressionTrackers == null) {
            impressionTrackers = super.getImpressionUrls();
        }
        return impressionTrackers;
    }

    public ContentCategory getCategory() {
        return category;
    }

    public ContentChannel getChannel() {
        return channel;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getCleanMode() {
        return cleanMode;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public int getUnlockReward() {
        return unlockReward;
    }

    public int getLandingReward() {
        return landingReward;
    }

    public int getActionReward() {
        return actionReward;
    }

    public int getBaseReward() {
        return baseReward;
    }

    public void setClickTrackers(List<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public void setImpressionTrackers(List<String> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public void setCategory(ContentCategory category) {
        this.category = category;
    }

    public void setChannel(ContentChannel channel) {
        this.channel = channel;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setCleanMode(int cleanMode) {
        this.cleanMode = cleanMode;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    /**
     * Replaces all four reward amounts at once; there is no setter for a single reward.
     */
    public void setRewards(int unlockReward, int landingReward, int actionReward, int baseReward) {
        this.unlockReward = unlockReward;
        this.landingReward = landingReward;
        this.actionReward = actionReward;
        this.baseReward = baseReward;
    }
}
