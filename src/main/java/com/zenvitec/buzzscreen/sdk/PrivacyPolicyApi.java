/*
 * Wraps the two privacy policy server calls, which go through RequestManager and Volley to the
 * same "policies/privacy" endpoint. callPrivacyPolicy sends a GET and reduces the response to
 * whether consent is required, plus the title, content and consent text in the best matching
 * language. callConsent POSTs the user's decision. Both reject a null callback up front and report
 * network and parsing failures through the callback's onError.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class PrivacyPolicyApi {

    /**
     * API 콜백 함수
     */
    interface PrivacyPolicyCallback {
        /**
         * required is false with null texts when the server needs no consent; otherwise the three
         * texts come from the chosen translation.
         */
        void onResult(boolean required, String title, String content, String consent);
        void onError();
    }

    /**
     * 사용자 동의 여부를 서버로 전송하는 API의 콜백
     */
    interface ConsentCallback {
        void onSuccess();
        void onError();
    }

    /**
     * Chooses a translation key for the device language in three steps: an exact match of the
     * system language code, then any key containing that code (e.g. "zh" matching "zh-TW"), then
     * "en". Returns null when none apply. The keys are copied into a HashSet first, so when
     * several keys contain the code, the winner depends on set iteration order.
     */
    private static String pickLanguage(Iterator<String> iterator) {
        Set<String> languageSet = new HashSet<>();
        while (iterator.hasNext()) {
            languageSet.add(iterator.next());
        }
        String langToPick = null;
        String systemLang = Locale.getDefault().getLanguage();
        if (languageSet.contains(systemLang)) {
            langToPick = systemLang;
        }
        if (langToPick == null) {
            for (String lang : languageSet) {
                if (lang.contains(systemLang)) {
                    langToPick = lang;
                    break;
                }
            }
        }
        if (langToPick == null && languageSet.contains("en")) {
            langToPick = "en";
        }
        return langToPick;
    }

    /**
     * GDPR 처리 방침을 체크하는 API
     *
     * @param context
     * @param privacyPolicyCallback PrivacyPolicyCallback
     */
    static void callPrivacyPolicy(final Context context, final PrivacyPolicyCallback privacyPolicyCallback) {
        if (privacyPolicyCallback == null) {
            throw new RuntimeException("[callPrivacyPolicy] listener cannot be null");
        }

        Map<String, String> params = new HashMap<>();
        BuzzScreenApi.addAppParams(context, params);
        if (LogHelper.isEnabled()) {
            LogHelper.d("PrivacyPolicyApi", "[init] request params:" + params.toString());
        }

        RequestManager.addRequest(ApiRequest.makeRequest(
            Request.Method.GET,
            BuzzScreenApi.getUrl("policies/privacy"),
            null,
            params,

            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        // Expects
                        // {"result":{"isRequired":..,"translations":{lang:{"title","content","consent"}}}}.
                        // Any missing field throws JSONException, which the catch below turns into
                        // onError.
                        boolean required = response.getJSONObject("result").getBoolean("isRequired");
                        LogHelper.d("PrivacyPolicyApi", "[init] required:" + required);
                        if (required) {
                            JSONObject translationDict = response.getJSONObject("result").getJSONObject("translations");

                            String language = pickLanguage(translationDict.keys());
                            // No usable language is reported as an error, not as a case where
                            // consent is not required.
                            if (language == null) {
                                privacyPolicyCallback.onError();
                            } else {
                                JSONObject translation = translationDict.getJSONObject(language);
                                String title = translation.getString("title");
                                String content = translation.getString("content");
                                String consent = translation.getString("consent");
                                privacyPolicyCallback.onResult(true, title, content, consent);
                            }
                        } else {
                            privacyPolicyCallback.onResult(false, null, null, null);
                        }
                    } catch (JSONException | NullPointerException e) {
                        privacyPolicyCallback.onError();
                        e.printStackTrace();
                    }
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(privacyPolicyCallback != null) {
                        privacyPolicyCallback.onError();
                    }
                    error.printStackTrace();
                }
            }
        ));
    }

    /**
     * 사용자 동의 여부를 서버로 전송하는 API
     */
    static void callConsent(final Context context, final boolean isConsented, final ConsentCallback listener) {
        if (listener == null) {
            throw new RuntimeException("[callConsent] listener cannot be null");
        }

        Map<String, String> params = new HashMap<>();
        BuzzScreenApi.addAppParams(context, params);
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        // The advertising id is sent only with a consent, never with a revocation.
        if(isConsented) {
            params.put("ifa", BuzzScreen.getInstance().getAdvertisingIdManager().getAdid());
        }
        params.put("unit_device_token", userProfile.getUserId());
        // The device id goes as its decimal string, e.g. "0" when none has been stored.
        params.put("device_id", Integer.toString(userProfile.getUserDeviceId()));
        params.put("isConsented", Boolean.toString(isConsented));
        if (LogHelper.isEnabled()) {
            LogHelper.d("PrivacyPolicyApi", "[consent] request params:" + params.toString());
        }

        RequestManager.addRequest(ApiRequest.makeRequest(
            Request.Method.POST,
            BuzzScreenApi.getUrl("policies/privacy"),
            null,
            params,

            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                // Any successful response counts as success; its body is not inspected.
                public void handleResponse(JSONObject response) {
                    listener.onSuccess();
                }

            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError();
                    error.printStackTrace();
                }
            }
        ));
    }
}
