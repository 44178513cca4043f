/*
 * Builds and sends requests to the feed API. getHttpTaskBuilder returns a builder whose task is a
 * FeedHttpRequest pointed at the API base URL plus "/v3" and a Path. getParams adds device,
 * locale, app, session and user-profile fields to the parent's parameters. The session key is
 * fetched by getNewSessionKey, which is throttled by a stored timestamp and guarded by a static
 * flag. Failure responses with code 100 or 101 clear that timestamp and fetch again.
 * getCachedParam stores the app version and screen resolution in a static map, and requestUrl
 * sends GET requests whose replies are ignored.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzscreen.sdk.BuildConfig;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.UserProfile;
import com.zenvitec.buzzscreen.sdk.feed.network.protocols.GetSessionKeyResponse;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FeedHttpRequest extends HttpRequest {
    private static final String logTag = FeedHttpRequest.class.getSimpleName();

    public enum Path {
        Device("/device"),
        ContentCategories("/content/categories"),
        ContentArticles("/content/articles"),
        ContentChannels("/content/channels"),
        Ads("/ads");

        String path;
        Path(String path) {
            this.path = path;
        }
        public String getPath() {
            return path;
        }
    }

    public static final String BUZZSCREEN_API_URL = "https://screen.adplatform.example/api";

    /**
     * 1*60*60*24 = 86400, added to the stored timestamp, so it shares the unit of
     * TimeUtils.getCurrentTimestamp (one day if that unit is seconds).
     */
    public static final int SESSION_KEY_REQUEST_PERIOD = 1 * 60 * 60 * 24;

    public static final String KEY_TYPES = "types";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_IDS = "ids";
    public static final String KEY_PLACE_TYPE = "place_type";
    public static final String KEY_QUERY_KEY = "query_key";
    public static final String KEY_RESOLUTION = "resolution";
    public static final String KEY_FILTER_CHANNEL_IDS = "filter_channel_ids";

    public static final String KEY_LANDING_TYPES = "landing_types";

    /**
     * Static and shared by every request; it is filled lazily and its entries are never removed.
     */
    private static Map<String, String> cachedParams = new HashMap<>();

    /**
     * True while a session-key post is in flight. It is cleared in both callbacks, so a response
     * that never arrives would block further requests.
     */
    private static boolean sessionKeyRequesting = false;
    protected FeedHttpRequest(Context context) {
        super(context);
    }

    /**
     * Example: with a stored time of 1000 and a current time of 50000, 50000 < 87400, so the call
     * returns without sending a request.
     */
    public static synchronized void getNewSessionKey(Context context) {
        if (sessionKeyRequesting) {
            return;
        }

        // A missing entry reads as 0, so the first request passes once the current timestamp is at
        // least 86400.
        int lastRequestTimestamp = BuzzScreen.getInstance().getPreferenceStore()
            .getInt("session_key_last_request_time", 0);
        if (TimeUtils.getCurrentTimestamp() < lastRequestTimestamp + FeedHttpRequest.SESSION_KEY_REQUEST_PERIOD) {
            LogHelper.d(logTag, "[getNewSessionKey] SESSION_KEY_REQUEST_PERIOD not passed yet");
            return;
        }

        // The flag is set before the asynchronous post, so calls made during the request return at
        // the first check.
        sessionKeyRequesting = true;
        getHttpTaskBuilder(context, Path.Device)
            .addParam("app_id", BuzzScreen.getInstance().getAppKey())
            .addParam(KEY_RESOLUTION, getCachedParam(context, KEY_RESOLUTION))
            .addParam("user_id", BuzzScreen.getInstance().getUserProfile().getUserId())
            .build().post(GetSessionKeyResponse.class, new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Object obj, String responseString) {
                    onSessionKeyReceived(statusCode, (GetSessionKeyResponse) obj, responseString);
                }

                public void onSessionKeyReceived(int statusCode, GetSessionKeyResponse response, String responseString) {
                    if (LogHelper.isEnabled()) {
                        LogHelper.d(logTag, "onSuccess: " + responseString);
                    }

                    // The key and the request time are saved only on success. After a failure the
                    // old time stays, so the next call may try again at once.
                    BuzzScreen.getInstance().getPreferenceStore().putString("session_key", response.getSessionKey());
                    BuzzScreen.getInstance().getPreferenceStore().putInt("session_key_last_request_time", TimeUtils.getCurrentTimestamp());
                    sessionKeyRequesting = false;
                }

                @Override
                public void onFail(int statusCode, DefaultHttpResponse response, Throwable throwable) {
                    LogHelper.d(logTag, "onFail:" + statusCode);
                    sessionKeyRequesting = false;
                }
            });
    }

    public static HttpRequest.Builder getHttpTaskBuilder(Context context, Path path) {
        String url = BUZZSCREEN_API_URL + "/v3" + path.getPath();
        return new FeedHttpRequest.RequestBuilder(context)
            .setUrl(url);
    }

    /**
     * Listeners are null, so the reply and any error are dropped; exceptions from building or
     * queueing are logged, not thrown.
     */
    public static void requestUrl(String url) {
        try {
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, null, null);
            queue.add(stringRequest);
        } catch (Throwable t) {
            LogHelper.e(logTag, t);
        }
    }

    public static void requestUrl(String url, final Map<String, String> headers) {
        try {
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, null, null) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The caller's headers are added after the defaults, so they replace any
                    // default header with the same name.
                    Map<String, String> _headers = new HashMap<String, String>(super.getHeaders());
                    _headers.putAll(headers);
                    return _headers;
                }
            };
            queue.add(stringRequest);
        } catch (Throwable t) {
            LogHelper.e(logTag, t);
        }
    }

    /**
     * On a miss only "app_version" and KEY_RESOLUTION are computed and cached. Any other key
     * returns "" without caching. Example: a portrait size of 1080 by 1920 gives "1080x1920", and
     * Locale.US keeps the digits in ASCII.
     */
    public static String getCachedParam(Context context, String key) {
        String value = cachedParams.get(key);
        if (value != null) {
            return value;
        }

        switch (key) {
            case "app_version":
                value = Integer.toString(AppUtils.getAppVersionCode(context));
                cachedParams.put("app_version", value);
                break;
            case KEY_RESOLUTION:
                Point size = DeviceUtils.getPortraitScreenSize(context);
                value = String.format(Locale.US, "%dx%d", size.x, size.y);
                cachedParams.put(KEY_RESOLUTION, value);
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    @Override
    protected void handleProtocolResponse(final int statusCode, final String responseString, final Throwable responseThrowable) {
        // Logging runs after the parent has handled the response.
        super.handleProtocolResponse(statusCode, responseString, responseThrowable);
        if (LogHelper.isEnabled()) {
            LogHelper.d(logTag, "Url: " + url + ", Params: " + this.params + "\nStatusCode: " + statusCode + ", ResponseString: " + responseString);
        }
    }

    @Override
    protected void handleFailResponse(int statusCode, DefaultHttpResponse responseObj, Throwable error) {
        LogHelper.e(logTag, error);
        if (responseObj != null) {
            // These error codes require a fresh session key
            switch (responseObj.getCode()) {
                case 100:
                case 101:
                    BuzzScreen.getInstance().getPreferenceStore().remove("session_key_last_request_time");
                    getNewSessionKey(context);
                break;
            }
        }

        super.handleFailResponse(statusCode, responseObj, error);
    }

    @Override
    protected Map<String, String> getParams() {
        // Entries added here replace any entry with the same key from the parent.
        Map<String, String> _params = super.getParams();
        _params.put("ad_id", BuzzScreen.getInstance().getAdvertisingIdManager().getAdid());
        _params.put("device_name", Build.MODEL);
        _params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        _params.put("serial_num", DeviceUtils.getSerial(context));
        _params.put("timezone", TimeZone.getDefault().getID());
        _params.put("mcc_mnc", DeviceUtils.getMccMnc(context));
        _params.put("package", context.getPackageName());
        _params.put("carrier", DeviceUtils.getCarrier(context));
        Locale locale = Locale.getDefault();
        // locale and language are sent only when a default locale exists.
        if (locale != null) {
            _params.put("locale", locale.toString());
            _params.put("language", locale.getLanguage());
        }
        _params.put("sdk_version", Integer.toString(BuildConfig.VERSION_CODE));
        _params.put("app_version", getCachedParam(context, "app_version"));
        // Sends an empty string until a session key has been stored.
        _params.put("session_key", BuzzScreen.getInstance().getPreferenceStore().getString("session_key", ""));

        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        // Birth year is sent only when positive and gender only when non-empty; otherwise the
        // parameter is left out.
        if (userProfile.getBirthYear() > 0) {
            _params.put("birth_year", String.valueOf(userProfile.getBirthYear()));
        }
        if (!StringUtils.isEmpty(userProfile.getGender())) {
            _params.put("gender", userProfile.getGender());
        }
        return _params;
    }

    /**
     * Replaces the parent's task with a FeedHttpRequest, so built tasks use this class's
     * parameters and failure handling.
     */
    static class RequestBuilder extends HttpRequest.Builder {
        public RequestBuilder(Context context) {
            super(context);
            this.httpTask = new FeedHttpRequest(context);
        }
    }
}
