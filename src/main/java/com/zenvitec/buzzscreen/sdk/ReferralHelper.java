/*
 * Sends the two referral requests through RequestManager and keeps the stored referrer code.
 * callUser GETs users/<device id> and turns the reply's referral_config and user objects into one
 * onSuccess call. callReferral POSTs a code to users/<device id>/referral and maps the reply to
 * success, failure or a network error. Both start from the same app, device and user parameters,
 * throw at once when the listener is null, and report results only through that listener.
 * updateReferrerCode and getReferrerCode write and read REFERRER_CODE.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralHelper {


    public interface UserResponseListener {
        void onSuccess(boolean isEnabled, String userReferralCode, int restrictedPoint, boolean hadEnterReferralCode, boolean ended);
        void onNetworkError(String errorMessage);
    }

    public static void callUser(final Context context, final UserResponseListener listener) {
        // The check runs before any request is queued, because every response path calls the
        // listener.
        if (listener == null) {
            throw new RuntimeException("[callUser] listener cannot be null");
        }

        HashMap<String, String> params = new HashMap<String, String>();
        BuzzScreenApi.addAppParams(context, params);
        BuzzScreenApi.addDeviceParams(context, params);
        BuzzScreenApi.addUserParams(params);

        // The device id from this profile becomes part of the request path.
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();

        // The params are turned into a string only when logging is on.
        if (LogHelper.isEnabled()) {
            LogHelper.d("ReferralHelper", "[callUser] request params:" + params.toString());
        }

        RequestManager.addRequest(ApiRequest.makeRequest(
                Request.Method.GET,
                BuzzScreenApi.getUrl("users/" + userProfile.getUserDeviceId()),
                null,
                params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The response is cast to JSONObject before parsing.
                        parseReferralResponse((JSONObject) response);
                    }

                    private void parseReferralResponse(JSONObject response) {
                        try {
                            // referral_config and enabled are always required, and when enabled is
                            // true so are user.code, amount and user.referrer_id; a missing one
                            // throws JSONException. ended alone is optional and defaults to false.
                            JSONObject referralConfig = response.getJSONObject("referral_config");

                            boolean isEnabled = referralConfig.getBoolean("enabled");
                            boolean isEnded = referralConfig.optBoolean("ended", false);
                            LogHelper.d("ReferralHelper", "[callUser] enabled: " + isEnabled + " / ended:" + isEnded);

                            if (isEnabled) {
                                String userReferralCode = response
                                        .getJSONObject("user")
                                        .getString("code");
                                int restrictedPoint = referralConfig
                                        .getInt("amount");
                                int referrerId = response
                                        .getJSONObject("user")
                                        .getInt("referrer_id");
                                // Any positive referrer id counts as a code already entered: for
                                // example, 17 gives true, while 0 gives false.
                                boolean hadEnterReferralCode = referrerId > 0;

                                listener.onSuccess(isEnabled, userReferralCode, restrictedPoint, hadEnterReferralCode, isEnded);
                            }

                            else { //referral unit is disabled
                                // A disabled referral is still reported through onSuccess, as
                                // ended, with no code and zero points.
                                listener.onSuccess(false, null, 0, false, true);
                            }

                        } catch (JSONException | NullPointerException e) {
                            // A malformed or null response is reported with the same retry message
                            // as a network failure.
                            listener.onNetworkError(context.getResources().getString(R.string.bs_network_error_retry));
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onNetworkError(context.getResources().getString(R.string.bs_network_error_retry));
                        error.printStackTrace();
                    }
                }));
    }

    public interface ReferralResponseListener {
        void onSuccess();

        void onFail();

        void onNetworkError(String errorMessage);
    }

    public static void callReferral(final Context context, String referrerCode, final ReferralResponseListener listener) {
        if (listener == null) {
            throw new RuntimeException("[callReferral] listener cannot be null");
        }

        Map<String, String> params = new HashMap<String, String>();
        BuzzScreenApi.addAppParams(context, params);
        BuzzScreenApi.addDeviceParams(context, params);
        BuzzScreenApi.addUserParams(params);

        // Added after the shared params, so it replaces any code value they set.
        params.put("code", referrerCode);

        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();

        if (LogHelper.isEnabled()) {
            LogHelper.d("ReferralHelper", "[callReferral] request params:" + params.toString());
        }

        RequestManager.addRequest(ApiRequest.makeRequest(
                Request.Method.POST,
                BuzzScreenApi.getUrl("users/" + userProfile.getUserDeviceId() + "/referral"),
                null,
                params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseReferralResponse((JSONObject) response);
                    }

                    private void parseReferralResponse(JSONObject response) {
                        try {
                            // A missing success field counts as false and leads to onFail.
                            boolean isSuccess = response.optBoolean("success", false);
                            if (isSuccess) {
                                listener.onSuccess();
                            } else {
                                listener.onFail();
                            }
                            return;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // response was null
                        listener.onFail();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only NetworkError and its subclasses get the retry message. Any other
                        // Volley error, such as a server error, is reported as onFail.
                        if (error instanceof NetworkError) {
                            listener.onNetworkError(context.getResources().getString(R.string.bs_network_error_retry));
                        } else {
                            listener.onFail();
                        }

                        error.printStackTrace();
                    }
                }));
    }

    public static void updateReferrerCode(Context context, String code) {
        BuzzScreen.getInstance().getPreferenceStore().putString(PrefKey.REFERRER_CODE, code);
        // Writes locally first, then broadcasts only when BuzzScreen says preferences should be
        // synced.
        if (BuzzScreen.getInstance().shouldSyncPreferences()) {
            PreferenceBroadcaster.broadcastString(context, PrefKey.REFERRER_CODE, code);
        }
    }

    public static String getReferrerCode() {
        // Returns an empty string when no code has been stored.
        return BuzzScreen.getInstance().getPreferenceStore().getString(PrefKey.REFERRER_CODE, "");
    }
}
