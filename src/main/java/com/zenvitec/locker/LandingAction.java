/*
 * Measures how long a user stays away on a landing and reports returns that come too early. reset
 * binds the campaign and cancels any timing, start records the current time, and stop computes the
 * elapsed time once. For ad campaigns with a listener, stop calls onEarlyReturned when the elapsed
 * time is at or below the threshold. The threshold starts at
 * CampaignSettings.DEFAULT_EARLY_RETURN_THRESHOLD and can be replaced.
 */
package com.zenvitec.locker;

import android.util.Log;

import com.zenvitec.buzzcore.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Landing Logic
 */
public class LandingAction {

    private final LandingActionListener listener;
    private boolean started;
    private long startTime;

    private BuzzCampaign campaign;
    private long earlyReturnThreshold = CampaignSettings.DEFAULT_EARLY_RETURN_THRESHOLD;
    public interface LandingActionListener {
        void onEarlyReturned(JSONObject params);
    }

    public LandingAction(LandingActionListener listener) {
        this.listener = listener;
    }

    public void reset(BuzzCampaign campaign) {
        started = false;
        this.campaign = campaign;
    }

    public void start() {
        started = true;
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        // stop without a start, or a second stop, does nothing.
        if (!started) {
            return;
        }

        started = false;
        // 랜딩한 시간
        long landingTime = System.currentTimeMillis() - startTime;

        // The comparison is inclusive: with a 3000 ms threshold, both 2500 ms and 3000 ms are
        // reported, but 3001 ms is not.
        if (this.campaign != null && this.campaign.isAd() && (listener != null)
                && landingTime <= earlyReturnThreshold) {
            listener.onEarlyReturned(buildEarlyReturnParams(landingTime));
        }
    }

    public void updateEarlyReturnThreshold(long threshold) {
        earlyReturnThreshold = threshold;
    }

    private JSONObject buildEarlyReturnParams(long landingTime) {
        JSONObject params = new JSONObject();
        try {
            // The lineitem_id key is filled from the campaign id.
            params.putOpt("lineitem_id", this.campaign.getId());
            params.putOpt("time_period", landingTime);
            params.putOpt("time_threshold", this.earlyReturnThreshold);
        } catch (JSONException e) {
            LogHelper.e("LandingAction", Log.getStackTraceString(e));
        }
        return params;
    }
}
