package com.zenvitec.buzzscreen.sdk.feed.network;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope every protocol response of the feed API comes in: a result code (0 on success,
 * 100/101 for an invalid session), an optional message and the result itself.
 */
public class DefaultHttpResponse {
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String message;

    @SerializedName("result")
    private JsonElement result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getResult() {
        return result;
    }
}
