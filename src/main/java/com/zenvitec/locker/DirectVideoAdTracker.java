/*
 * Video ad tracker that keeps the server's click response and uses it for playtime reporting,
 * landing, overlay choice and postback. performClickAndGetParams wraps the parent's performClick
 * and, on a success code, parses the body into a ClickResult before passing the body on; other
 * codes and parse failures reach the caller as errors. Until a click succeeds, clickResult is
 * null: the getters return false, null or TIME_UNSET, and trackPlayTime sends nothing.
 * getPostbackParams reads clickResult without a null check, so it must only be called after a
 * successful click.
 */
package com.zenvitec.locker;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Direct Video Ad Time Tracker
 */

public class DirectVideoAdTracker extends VideoAdTracker {
    static final String logTag = DirectVideoAdTracker.class.getName();

    /**
     * Null until a success response is parsed; each later successful click replaces it.
     */
    private ClickResult clickResult;

    public DirectVideoAdTracker(BuzzCampaign campaign) {
        super(campaign);
    }

    @Override
    public void performClickAndGetParams(Context context, boolean isPermitRewards, final ClickResponseListener responseListener) {
        performClick(context, isPermitRewards, new ClickResponseListener() {
            @Override
            public void onEnd() {
                if (responseListener != null) {
                    responseListener.onEnd();
                }
            }

            @Override
            public void onSuccess(JSONObject body) {
                try {
                    if (LogHelper.isEnabled()) {
                        LogHelper.d(logTag, "performClickAndGetParams onSuccess : " + body.toString());
                    }
                    // optInt does not throw on a missing code, so a body without it takes the
                    // normal branches.
                    int code = body.optInt("code");
                    if (code == ClickResponseListener.RESPONSE_CODE_SUCCESS) {
                        // Each getter throws JSONException on a missing or mistyped key;
                        // clickResult then keeps its earlier value and the caller gets
                        // ERROR_CODE_RESPONSE_JSON_EXCEPTION. The key names mix camel case with
                        // "visible_final".
                        clickResult = new DirectVideoAdTracker.ClickResult(
                                body.getString("rawDataClickId"),
                                body.getString("lineitemId"),
                                body.getString("unitId"),
                                body.getString("playtimeUrl"),
                                body.getString("landingUrl"),
                                body.getString("postbackUrl"),
                                body.getString("videoId"),
                                body.getString("sessionId"),
                                body.getInt("minimumTime"),
                                body.getBoolean("visible_final")
                        );
                        if (responseListener != null) {
                            responseListener.onSuccess(body);
                        }
                    } else {
                        if (responseListener != null) {
                            // Passes the server's code and message through; optString gives an
                            // empty string when "msg" is absent.
                            responseListener.onError(code, body.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSON error code is reported with a null message.
                    if (responseListener != null) {
                        responseListener.onError(ClickResponseListener.ERROR_CODE_RESPONSE_JSON_EXCEPTION, null);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                if (responseListener != null) {
                    responseListener.onError(statusCode, error);
                }
            }
        });
    }

    @Override
    public void trackPlayTime(long playTime) {
        // 클릭이 되지 않으면 시간을 전달하지 않는다.
        if (clickResult == null)
            return;

        // Converts milliseconds to whole seconds, rounding up: 1500 ms gives 2, 1 ms gives 1, 0 ms
        // gives 0.
        long time = (long) Math.ceil(playTime / 1000f);

        // Zero or negative play times, for example -500 ms, which rounds to 0, are not sent.
        if (time <= 0)
            return;

        JSONObject body = new JSONObject();
        try {
            // Sends the rounded seconds together with the three ids from the click response.
            body.put("time", time);
            body.put("raw_data_click_id", clickResult.rawDataClickId);
            body.put("lineitem_id", clickResult.lineitemId);
            body.put("unit_id", clickResult.unitId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Posts to the playtime URL taken from the click response, so each click can carry its own
        // reporting endpoint.
        LockerRequest.requestApiWithJson(
                LockerRequest.METHOD_POST,
                clickResult.playtimeUrl,
                body,
                new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        LogHelper.d(logTag, "PlayTime Track Success");
                    }

                    @Override
                    public void onError() {
                    }
                },
                false);
    }

    @Override
    public boolean isShowLandingPageOnOverlay() {
        if (clickResult == null) {
            return false;
        } else {
            // The visible_final flag from the click response decides whether landing shows on the
            // overlay.
            return clickResult.visibleFinal;
        }
    }

    public String getLandingUrl() {
        if (clickResult == null) {
            return null;
        } else {
            return clickResult.landingUrl;
        }
    }

    @Override
    public int getMinimumTime(long durationTime) {
        if (clickResult == null) {
            // TIME_UNSET means no click result yet; the duration argument is not used.
            return TIME_UNSET;
        } else {
            // The minimum time comes from the server and does not depend on durationTime.
            return clickResult.minimumTime;
        }
    }

    @Override
    public boolean isAdAlreadyClicked() {
        return clickResult != null;
    }

    @Override
    String getPostbackUrl() {
        if (clickResult == null) {
            return null;
        } else {
            return clickResult.postbackUrl;
        }
    }

    @Override
    Map<String, String> getPostbackParams() {
        Map<String, String> params = new HashMap<>();
        // Both values are taken from the click response and sent as the cpy_video_id and
        // session_id keys.
        params.put("cpy_video_id", clickResult.videoId);
        params.put("session_id", clickResult.sessionId);

        return params;
    }

    /**
     * Inner, non-static holder for the parsed click response. It can use TIME_UNSET from the
     * enclosing tracker, and every field default is replaced by the constructor.
     */
    private class ClickResult {
        private boolean visibleFinal = false;
        private String rawDataClickId = null;
        private String lineitemId = null;
        private String unitId = null;
        private String playtimeUrl = null;
        private String landingUrl = null;
        private String postbackUrl = null;
        private String videoId = null;
        private String sessionId = null;
        private int minimumTime = TIME_UNSET;

        ClickResult(
                String rawDataClickId,
                String lineitemId,
                String unitId,
                String playtimeUrl,
                String landingUrl,
                String postbackUrl,
                String videoId,
                String sessionId,
                int minimumTime,
                boolean visibleFinal
        ) {
            this.visibleFinal = visibleFinal;
            this.rawDataClickId = rawDataClickId;
            this.lineitemId = lineitemId;
            this.unitId = unitId;
            this.playtimeUrl = playtimeUrl;
            this.landingUrl = landingUrl;
            this.postbackUrl = postbackUrl;
            this.videoId = videoId;
            this.sessionId = sessionId;
            this.minimumTime = minimumTime;
        }
    }
}
