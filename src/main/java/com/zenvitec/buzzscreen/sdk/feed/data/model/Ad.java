package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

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
}
