/*
 * Times how long each pager position stays on screen during one session. The owner starts a
 * session with `create`, then calls `resume` and `pause` around visible periods and
 * `setCampaignPosition` on every page change. A nonzero `lastResumeTime` marks an open interval,
 * and each close adds its length to the running total for the current position. `toJSON` flattens
 * those totals and the session metadata into one object.
 */
package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Collects per-position exposure time for one rolling session and reports it as JSON; create starts
 * a new session with its id.
 */
public class RollingSession {
    private static final String TAG = RollingSession.class.getName();
    private final String unitId;
    private final String deviceId;
    private String sessionId;
    private long createdAt;
    private int contentCount;
    private int adCount;
    private int campaignPosition;
    private Map<String, Long> exposureTimes = new HashMap<>();
    private long lastResumeTime;

    /**
     * Uses the stored "user_id" as unitId and the stored "user_device_id", or 0 if absent, as
     * deviceId.
     */
    public RollingSession() {
        this(BuzzScreen.getInstance().getPreferenceStore().getString("user_id", ""),
                BuzzScreen.getInstance().getPreferenceStore().getInt("user_device_id", 0));
    }

    public RollingSession(final String unitId, final int deviceId) {
        this.unitId = unitId;
        this.deviceId = Integer.toString(deviceId);
    }

    public void create(final long timestamp, final int contentCount, final int adCount) {
        LogHelper.d(TAG, "create");

        // The id joins the device id and the current wall clock, for example device 42 at 1700
        // gives "42_1700"; createdAt instead takes the caller's timestamp.
        sessionId = deviceId + "_" + System.currentTimeMillis();
        createdAt = timestamp;
        this.contentCount = contentCount;
        this.adCount = adCount;
        campaignPosition = 0;
        // A zero resume time means the session is not running, so no exposure time is recorded.
        lastResumeTime = 0;

        // Replacing the map drops all totals from the previous session without reporting them.
        exposureTimes = new HashMap<>();
    }

    public void resume() {
        LogHelper.d(TAG, "resume");

        markResumeTime();
    }

    public void pause() {
        LogHelper.d(TAG, "pause");

        recordExposureTime();
        lastResumeTime = 0;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * While running, the open interval is charged to the old position and a new one begins.
     * Example: resumed at 1000 on position 0, moved to 2 at 4000, so exposure_0 gains 3000 and
     * timing restarts at 4000.
     */
    public void setCampaignPosition(final int position) {
        if (lastResumeTime != 0) {
            recordExposureTime();
            markResumeTime();
        }

        campaignPosition = position;
    }

    public int getCampaignPosition() {
        return campaignPosition;
    }

    public JSONObject toJSON() {
        try {
            // Exposure totals become top-level keys such as "exposure_2", next to the metadata;
            // putOpt omits null values, so session_id is absent before create.
            final JSONObject json = new JSONObject(exposureTimes);
            json.putOpt("session_id", sessionId);
            json.putOpt("unit_id", unitId);
            json.putOpt("device_id", deviceId);
            json.putOpt("created_at", createdAt);
            json.putOpt("content_count", contentCount);
            json.putOpt("ad_count", adCount);

            return json;
        } catch (Exception e) {
            LogHelper.e(TAG, e);
        }

        // Callers must handle null, which is returned only when building the JSON throws.
        return null;
    }

    private void recordExposureTime() {
        // Does nothing while paused, so a pause without a prior resume adds no time.
        if (lastResumeTime == 0) {
            return;
        }
        final String key = "exposure_" + campaignPosition;
        final long amount = System.currentTimeMillis() - lastResumeTime;

        long currentAmount = 0;
        if (exposureTimes.containsKey(key)) {
            currentAmount = exposureTimes.get(key);
        }
        currentAmount += amount;

        exposureTimes.put(key, currentAmount);

        LogHelper.d(TAG, "recordCampaignExposureTime " + campaignPosition);
    }

    private void markResumeTime() {
        lastResumeTime = System.currentTimeMillis();
    }
}
