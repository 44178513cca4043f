package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the device (session) response.
 */
public class SessionResponseRaw {
    @SerializedName("result")
    private SessionResponse result;

    public SessionResponse getResult() {
        return result;
    }
}
