/*
 * Gson-bound reply holding a status string and a map of ContentChannelResponse objects keyed by
 * the JSON object's string keys.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ContentChannelsResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("channels")
    private Map<String, ContentChannelResponse> channels;

    public String getStatus() {
        return status;
    }

    public Map<String, ContentChannelResponse> getChannels() {
        return channels;
    }
}
