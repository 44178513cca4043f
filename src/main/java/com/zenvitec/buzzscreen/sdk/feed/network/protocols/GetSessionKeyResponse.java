/*
 * Response body carrying a session key and a device id, which Gson reads from the JSON keys
 * session_key and device_id.
 */
package com.zenvitec.buzzscreen.sdk.feed.network.protocols;

import com.google.gson.annotations.SerializedName;

public class GetSessionKeyResponse {
    @SerializedName("session_key")
    private String sessionKey;
    @SerializedName("device_id")
    private String deviceId;

    public String getSessionKey() {
        return sessionKey;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
