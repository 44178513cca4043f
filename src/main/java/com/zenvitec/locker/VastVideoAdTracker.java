/*
 * Tracks a VAST video ad whose reward rule arrives in the click response. performClickAndGetParams
 * parses a successful response into a MinimumTimeRule. That rule then drives the minimum watch
 * time, overlay landing, postback URL and session parameter, and the final landing beacon. Until a
 * click succeeds the rule is null, so isAdAlreadyClicked returns false, overlay landing is off,
 * the postback URL is null and no minimum time is computed. Play time is not tracked for these
 * ads.
 */
package com.zenvitec.locker;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VastVideoAdTracker extends VideoAdTracker{
    static final String TAG = VastVideoAdTracker.class.getName();
    private MinimumTimeRule config;
    private List<String> beaconUrls;
    /**
     * Holds the first minimum time that came out set; after that it is returned as is, even if the
     * rule or the duration changes.
     */
    private int cachedMinimumTime = TIME_UNSET;


    public VastVideoAdTracker(BuzzCampaign campaign, List<String> beaconUrls) {
        super(campaign);
        this.beaconUrls = beaconUrls;
    }

    /**
     * final landing beacon을 beacon 목록에 추가하고 전송한다.
     */
    void addFinalLandingBeacon() {
        // With a list from the constructor, that same list is appended to, so each call adds one
        // more entry; otherwise a new one-item list is used.
        List<String> beaconUrls = this.beaconUrls != null ? this.beaconUrls : new ArrayList<String>();
        beaconUrls.add(config.finalLandingBeacon);
        trackBeacons(beaconUrls);
    }

    @Override
    public boolean isShowLandingPageOnOverlay() {
        if (config == null) {
            return false;
        } else {
            return config.showLandingPageOnOverlay;
        }
    }

    @Override
    public void performClickAndGetParams(Context context, boolean isPermitRewards, final ClickResponseListener callback) {
        performClick(context, isPermitRewards, new ClickResponseListener() {
            @Override
            public void onEnd() {
                if (callback != null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (LogHelper.isEnabled())
                        LogHelper.d(TAG, "performClickAndGetParams onSuccess : " + jsonObject.toString());

                    // optInt gives 0 when "code" is missing, and only a value equal to
                    // RESPONSE_CODE_SUCCESS builds the rule.
                    int code = jsonObject.optInt("code");

                    if (code == ClickResponseListener.RESPONSE_CODE_SUCCESS) {
                        // getJSONObject, getString and getInt throw JSONException on a missing or
                        // mistyped key. That exception ends in the catch below and leaves any
                        // earlier rule in place. "visible_final" is optional and defaults to
                        // false.
                        config = new MinimumTimeRule(
                                jsonObject.getJSONObject("minimum_time").getString("type"),
                                jsonObject.getJSONObject("minimum_time").getInt("value"),
                                jsonObject.getString("final_landing_beacon"),
                                jsonObject.getString("postback_url"),
                                jsonObject.getString("session_id"),
                                jsonObject.optBoolean("visible_final")
                        );

                        if (callback != null) {
                            callback.onSuccess(jsonObject);
                        }
                    } else {
                        // optString yields an empty string when "msg" is absent.
                        String msg = jsonObject.optString("msg");

                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(ClickResponseListener.ERROR_CODE_RESPONSE_JSON_EXCEPTION, null);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public int getMinimumTime(long duration) {
        // TIME_UNSET means "not computed"; a TIME_UNSET result from computeMinimumTime, which
        // happens with no config or a duration of zero or less, is not cached and is computed
        // again on the next call.
        if (cachedMinimumTime != TIME_UNSET) {
            return cachedMinimumTime;
        }

        cachedMinimumTime = computeMinimumTime(duration);
        return cachedMinimumTime;
    }

    private int computeMinimumTime(long duration) {
        if (config == null || duration <= 0) {
            return TIME_UNSET;
        }

        // Integer division drops any fraction of a second, and a clip shorter than one second
        // gives 0 here.
        int durationInSec = (int) (duration / SECOND_IN_MS);

        int minimumTime = TIME_UNSET;

        // The type string is mapped to a number. "play_end" and any unknown type both reach the
        // default branch, which requires the full duration.
        int minimumTimeType = -1;
        switch (config.minimumTimeType) {
            case "play_end": minimumTimeType = 0; break;
            case "play_start": minimumTimeType = 2; break;
            case "percentage": minimumTimeType = 3; break;
            case "time": minimumTimeType = 4; break;
        }

        switch(minimumTimeType) {
            case 2:
                // "play_start" needs only one second of play.
                minimumTime = 1;
                break;

            case 4:
                minimumTime = config.minimumTimeValue;
                break;

            case 3:
                // The multiplication happens before the division, so with 30 s and a value of 50
                // the result is 1500 / 100 = 15 s. A value of 150 gives 45, which is capped to 30
                // below.
                minimumTime = durationInSec * config.minimumTimeValue / 100;
                break;

            default:
                minimumTime = durationInSec;
                break;
        }

        // No rule can require more than the clip length; a "time" value of 60 on a 20 s clip
        // becomes 20.
        if (minimumTime > durationInSec) {
            minimumTime = durationInSec;
        }

        // 최소 1초
        if (minimumTime <= 0) {
            minimumTime = 1;
        }

        return minimumTime;
    }

    @Override
    public boolean isAdAlreadyClicked() {
        // A click counts as done once a successful response has stored a rule.
        return config != null;
    }

    @Override
    public void trackPlayTime(long elapsedTime) {
        // VAST 광고는 재생 시간을 추적하지 않는다
    }

    @Override
    String getPostbackUrl() {
        return config == null ? null : config.postbackUrl;
    }

    @Override
    Map<String, String> getPostbackParams() {
        Map<String, String> params = new HashMap<>();
        params.put("session_id", config.sessionId);

        return params;
    }




    /**
     * Holds the fields parsed from one successful click response. They are set only in the
     * constructor and read directly by the outer class.
     */
    private class MinimumTimeRule {
        private boolean showLandingPageOnOverlay = false;
        private String minimumTimeType = null;
        private int minimumTimeValue;
        private String finalLandingBeacon = null;
        private String postbackUrl = null;
        private String sessionId = null;

        MinimumTimeRule(String minimumTimeType, int minimumTimeValue, String finalLandingBeacon, String postbackUrl, String sessionId, boolean showLandingPageOnOverlay) {
            this.showLandingPageOnOverlay = showLandingPageOnOverlay;
            this.minimumTimeType = minimumTimeType;
            this.minimumTimeValue = minimumTimeValue;
            this.finalLandingBeacon = finalLandingBeacon;
            this.postbackUrl = postbackUrl;
            this.sessionId = sessionId;
        }


    }
}
