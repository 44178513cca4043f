package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of the channels response: {"result":{"channels":[...]}}, the same answer the v1 feed
 * reads from this endpoint.
 */
public class ChannelsResponseRaw {
    @SerializedName("result")
    private Result result;

    /**
     * The channels; null when the answer has none.
     */
    public List<ContentChannelResponse> getResult() {
        return result != null ? result.channels : null;
    }

    private static class Result {
        @SerializedName("channels")
        private List<ContentChannelResponse> channels;
    }
}
