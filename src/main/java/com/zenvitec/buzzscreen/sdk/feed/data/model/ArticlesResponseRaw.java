package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the articles response: a result code ("0" on success, "100"/"101" for an invalid
 * session) and the result.
 */
public class ArticlesResponseRaw {
    @SerializedName("code")
    private String code;

    @SerializedName("result")
    private ArticlesResponse result;

    public String getCode() {
        return code;
    }

    public ArticlesResponse getResult() {
        return result;
    }
}
