package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the ads response: a result code ("0" on success) and the result.
 */
public class AdsResponseRaw {
    @SerializedName("code")
    private String code;

    @SerializedName("result")
    private AdsResponse result;

    public String getCode() {
        return code;
    }

    public AdsResponse getResult() {
        return result;
    }
}
