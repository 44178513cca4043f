/*
 * Records one feed viewing session. resume stamps a start time and derives an id from the device
 * id and that time. pause measures the elapsed milliseconds. toJSON packages both with the unit
 * and device ids. Calling toJSON before any pause reports a duration of zero, or the previous
 * session's duration if an earlier one ended.
 */
package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.buzzcore.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedSession {
    private static final String logTag = FeedSession.class.getName();

    private long startTime;
    private long duration;
    private final String unitId;
    private final String deviceId;

    private String sessionId;

    public FeedSession() {
        // Both ids come from the preference store: the "user_id" value becomes unitId, and a
        // missing device id falls back to 0.
        this(
                BuzzScreen.getInstance().getPreferenceStore().getString("user_id", ""),
                BuzzScreen.getInstance().getPreferenceStore().getInt("user_device_id", 0));
    }

    public FeedSession(String unitId, int deviceId) {
        this.unitId = unitId;
        this.deviceId = Integer.toString(deviceId);
    }

    public void resume() {
        LogHelper.d(logTag, "resume");
        startSession();
    }

    public void pause() {
        LogHelper.d(logTag, "pause");
        endSession();
    }

    private void startSession() {
        startTime = System.currentTimeMillis();
        // Example: device id 42 resumed at 1000 ms gives the session id "42_1000".
        sessionId = deviceId + "_" + startTime;
    }

    private void endSession() {
        duration = System.currentTimeMillis() - startTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("session_id", sessionId);
            result.put("unit_id", this.unitId);
            result.put("device_id", deviceId);
            result.put("createdAt", startTime);
            result.put("duration", duration);
        } catch (JSONException e) {
            // On a JSONException the object is still returned, holding whatever fields were put
            // before the failure.
            e.printStackTrace();
        }
        return result;
    }
}
