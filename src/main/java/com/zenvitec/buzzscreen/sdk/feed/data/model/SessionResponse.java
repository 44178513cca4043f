/*
 * Gson-bound reply carrying "session_key" and "device_id" strings. "session_key" is the same name
 * SessionKeyCollector reads from PreferenceStore, and the setters allow building a reply by hand.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

public class SessionResponse {
    @SerializedName("session_key")
    private String sessionKey;

    @SerializedName("device_id")
    private String deviceId;

    public String getSessionKey() {
        return sessionKey;
    }

    public String getDeviceId() { return deviceId; }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
