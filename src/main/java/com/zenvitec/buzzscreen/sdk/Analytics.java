/*
 * Collects analytics events into a per-process backlog kept in preferences and uploads them in
 * batches through Volley. Event keys (API key, app ID, guid, send period, type filter) come from
 * preferences, or from the init_sdk endpoint when they are not initialized; until that succeeds,
 * tracked events are dropped. Each tracked event is filtered, sampled by its report ratio and
 * appended to the LogQueue, and it triggers a flush when the send period has passed or the backlog
 * is large. Upload responses bring back a new period and filter, and a 403 starts a new key fetch.
 * init must run before any trackEvent call, because the static helpers go through getInstance.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.EventTrackRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Analytics implements LogQueue.LogStorage {

    private final Context context;
    private final PreferenceStore preferenceStore;
    private final RequestQueue requestQueue;
    private final LogQueue eventTracker;
    private final String processName;

    /**
     * A parsable init_sdk response replaces this object; its period and type filter are also
     * updated after each successful upload.
     */
    private EventKeys eventKeys;
    /**
     * Maps an event type value to a sampling probability; types without an entry are always kept.
     * Held only in memory, so ratios must be set again after each process start.
     */
    private final Map<String, Double> reportRatios;
    private AdvertisingIdManager advertisingIdManager;

    private static Analytics instance;

    /**
     * Keeps initEventTracker to one init_sdk request at a time; both response callbacks clear it.
     */
    private boolean initializing = false;

    private Analytics(Context context, PreferenceStore preferenceStore, AdvertisingIdManager advertisingIdManager) {
        this.context = context;
        this.preferenceStore = preferenceStore;
        this.advertisingIdManager = advertisingIdManager;
        this.eventKeys = new EventKeys(
                preferenceStore.getString("key_event_api_key", null),
                preferenceStore.getString("key_event_app_id", null),
                preferenceStore.getString("key_event_guid", null),
                preferenceStore.getInt("key_event_period", -1),
                preferenceStore.getStringSet("key_event_type_filter", new HashSet<String>())
        );
        // Keys not yet stored start a fetch during construction; events tracked before it
        // completes are dropped by trackEventInternal.
        if (!eventKeys.isInitialized()) {
            initEventTracker();
        }

        this.requestQueue = Volley.newRequestQueue(context);
        this.processName = AppUtils.getProcessName(context);
        // The LogQueue reads and writes its backlog through this object's getLog and saveLog.
        this.eventTracker = new LogQueue(this);
        this.reportRatios = new HashMap<>();
        LogHelper.d("Analytics", "Analytics init process:" + processName);
    }

    private Analytics(Context context) {
        this(context,
                BuzzScreen.getInstance().getPreferenceStore(),
                BuzzScreen.getInstance().getAdvertisingIdManager());
    }

    // Initialize Analytics.
    // If Analytics is already initialized, it does nothing.
    public static void init(Context context) {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton does not keep a
                    // reference to the caller's Activity.
                    instance = new Analytics(context.getApplicationContext());
                }
            }
        }

    }

    public static Analytics getInstance() {
        return instance;
    }

    public static void trackEvent(String type, String name) {
        trackEvent(type, name, null);
    }

    public static void trackEvent(String type, String name, JSONObject attributes) {
        getInstance().trackEventInternal(type, name, attributes);
    }

    public static void trackEvent(Type type, String name) {
        trackEvent(type, name, null);
    }

    public static void trackEvent(Type type, String name, JSONObject attributes) {
        getInstance().trackEventInternal(type.getValue(), name, attributes);
    }

    private static String formatTimestamp() {
        // Second precision in UTC with a literal Z suffix.
        DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timestampFormat.format(new Date());
    }

    private void initEventTracker() {
        if (PrivacyPolicyHelper.isConsentRequired()) {
            LogHelper.i("Analytics", "[initEventTracker] Consent needed");
            // Returns without setting initializing, so each later trackEvent call checks again
            // until consent is no longer required.
            return;
        }

        if (initializing) {
            return;
        }

        initializing = true;
        HttpRequest.Builder httpRequestBuilder = new HttpRequest.Builder(context).setUseProtocol(false).setUrl(BuzzScreenApi.getUrl("init_sdk/"))
                .addParam("unit_id", BuzzScreen.getInstance().getAppKey());
        // Sends the stored guid along with the unit ID when one exists.
        if (eventKeys != null && !StringUtils.isEmpty(eventKeys.getEventGuid())) {
            httpRequestBuilder.addParam("guid", eventKeys.getEventGuid());
        }
        HttpRequest httpRequest = httpRequestBuilder.build();

        httpRequest.post(new HttpRequest.StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    // A parsable 200 body replaces every key field, and saveEventKeys stores them all
                    // again. Other status codes or bodies leave the old keys in place.
                    try {
                        EventKeys fetchedKeys = gson.fromJson(response, EventKeys.class);
                        if (fetchedKeys != null) {
                            eventKeys = fetchedKeys;
                            saveEventKeys();

                            LogHelper.d("Analytics", "[initEventTracker] Success : " + eventKeys.toString());
                        }
                    } catch (JsonParseException e) {
                        LogHelper.e("Analytics", Log.getStackTraceString(e));
                    }
                }
                // Cleared after every success callback, including non-200 codes and unparsable
                // bodies, so a later trackEvent can retry.
                initializing = false;
            }

            @Override
            public void onFail(int statusCode, DefaultHttpResponse response, Throwable error) {
                initializing = false;
            }
        });
    }

    private void trackEventInternal(String type, String name, JSONObject attributes) {
        // Until keys are initialized, the event is lost instead of queued, and each attempt
        // retries the init request, which does nothing while one is pending.
        if (eventKeys == null || !eventKeys.isInitialized()) {
            LogHelper.d("Analytics", "[trackEventInternal] EventTracker init failed");
            initEventTracker();
            return;
        }
        // Filtered types are discarded before sampling and never stored.
        if (eventKeys.getEventTypeFilter() != null && eventKeys.getEventTypeFilter().contains(type)) {
            LogHelper.d("Analytics", "[trackEventInternal] Event (" + type + ", " + name + ") filtered out");
            return;
        }

        double reportRatio = 1.0;
        // nextFloat lies in [0, 1), so a ratio of 0.25 keeps about one event in four and a ratio
        // of 1.0 or more keeps all of them.
        if (reportRatios.containsKey(type)) {
            reportRatio = reportRatios.get(type);
            Random rand = new Random(System.currentTimeMillis());
            if (rand.nextFloat() > reportRatio) {
                return;
            }
        }

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("type", type);
            requestParam.put("name", name);
            requestParam.put("created_at", formatTimestamp());
            // A sampled type always gets an attributes object to carry report_ratio. An attributes
            // object passed by the caller is modified in place.
            if (reportRatios.containsKey(type) && attributes == null) {
                attributes = new JSONObject();
            }
            if (attributes != null) {
                attributes.put("report_ratio", reportRatio);
                requestParam.put("attributes", attributes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        LogHelper.d("Analytics", "[trackEventInternal] New Event : " + requestParam);
        // The event is stored before the due check, so it stays in the backlog even when no flush
        // happens now.
        eventTracker.addLog(requestParam.toString());

        if (!isSendDue()) {
            LogHelper.d("Analytics", "[trackEventInternal] Not now");
            return;
        }

        flush();
    }

    public void flush() {
        sendAllEventsToServer();
    }

    @Override
    public String getLog() {
        // Keys carry the process name as a suffix, so each process keeps its own backlog and
        // last-sent time.
        return preferenceStore.getString(keyWithProcess("key_tracking_events"), "");
    }

    @Override
    public void saveLog(String log) {
        preferenceStore.putString(keyWithProcess("key_tracking_events"), log);
    }

    public void setReportRatio(Type type, double ratio) {
        // Takes effect for events tracked after this call; trackEventInternal compares the ratio
        // against nextFloat.
        reportRatios.put(type.getValue(), ratio);
    }

    private boolean isSendDue() {
        int lastTs = preferenceStore.getInt(keyWithProcess("key_event_last_sent_time"), 0);
        int currentTs = TimeUtils.getCurrentTimestamp();
        int count = getLog().getBytes().length;
        // Due when more than eventPeriod units have passed or the backlog exceeds 128000 bytes;
        // e.g. last 1000, period 60, now 1061 is due. Returning true stamps the current time, so
        // the period restarts before the upload result is known.
        if (currentTs > lastTs + eventKeys.getEventPeriod() || count > 128000) {
            preferenceStore.putInt(keyWithProcess("key_event_last_sent_time"), currentTs);
            return true;
        }
        return false;
    }

    private String keyWithProcess(String key) {
        return String.format("%s_%s", key, processName);
    }

    /**
     * Wraps a batch with user, device and advertising ID fields; returns null if any put throws.
     */
    private JSONObject buildRequestBody(Context context, JSONArray events) {
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("events", events);
            requestParam.put("version", Integer.toString(BuildConfig.VERSION_CODE));
            requestParam.put("guid", eventKeys.getEventGuid());
            requestParam.put("timestamp", formatTimestamp());
            requestParam.put("unit_id", BuzzScreen.getInstance().getAppKey());
            requestParam.put("ifa", advertisingIdManager.getAdid());
            UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
            requestParam.put("user_id", userProfile.getUserDeviceId());
            requestParam.put("sub_user_id", userProfile.getUserId());
            requestParam.put("year_of_birth", userProfile.getBirthYear());
            requestParam.put("sex", userProfile.getGender());
            requestParam.put("device_os", String.valueOf(Build.VERSION.SDK_INT));
            requestParam.put("device_name", Build.MODEL);
            requestParam.put("device_resolution", FeedHttpRequest.getCachedParam(context, "resolution"));
            requestParam.put("carrier", DeviceUtils.getCarrier(context));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return requestParam;
    }

    // Send all recorded log to collection server.
    // The result of sending is notified to LogUploadCallback.onSuccess/onError
    private void sendAllEventsToServer() {
        // Each batch supplied by LogQueue is posted as one EventTrackRequest, and its outcome is
        // passed back through the callback.
        eventTracker.flush(new LogQueue.LogUploader() {
            @Override
            public void upload(final JSONArray events, final LogQueue.LogUploadCallback callback) {
                LogHelper.d("Analytics", "[sendAllEventsToServer] " + events);

                EventTrackRequest eventTrackRequest = new EventTrackRequest(eventKeys, buildRequestBody(context, events), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogHelper.d("Analytics", "eventTrackRequest success - " + jsonObject);
                        applyEventSettings(jsonObject.optInt("event_period"), jsonObject.optJSONArray("event_type_filter"));
                        callback.onSuccess(jsonObject);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // -1 marks errors that came with no HTTP response, such as a failed
                        // connection.
                        int statusCode = -1;
                        if (e.networkResponse != null) {
                            statusCode = e.networkResponse.statusCode;
                        }
                        LogHelper.w("Analytics", "eventTrackRequest onError - code : " + statusCode);

                        // A 403 is handled as invalid keys: a new init_sdk fetch starts, and the
                        // batch is still reported as an error.
                        if (statusCode == 403) {
                            initEventTracker();
                        }
                        callback.onError(statusCode);
                    }
                });

                requestQueue.add(eventTrackRequest);
            }
        });
    }

    /**
     * Stores every key field so that the next process start can skip the init request.
     */
    private void saveEventKeys() {
        preferenceStore.putString("key_event_api_key", eventKeys.getEventApiKey());
        preferenceStore.putString("key_event_app_id", eventKeys.getEventAppId());
        preferenceStore.putString("key_event_guid", eventKeys.getEventGuid());
        preferenceStore.putInt("key_event_period", eventKeys.getEventPeriod());
        preferenceStore.putStringSet("key_event_type_filter", eventKeys.getEventTypeFilter());
    }

    private void applyEventSettings(int updatedEventPeriod, JSONArray eventFilters) {
        // optInt gives 0 when the response has no event_period, so the period becomes 0 and
        // isSendDue then fires whenever the timestamp has moved past the last send.
        eventKeys.setEventPeriod(updatedEventPeriod);
        preferenceStore.putInt("key_event_period", updatedEventPeriod);

        Set<String> nameSet = new HashSet<>();
        try {
            // A missing or empty array leaves the previous filter in place; otherwise the filter
            // becomes exactly the listed types.
            for (int i = 0; eventFilters != null && i < eventFilters.length(); i++) {
                nameSet.add(eventFilters.getString(i));
                eventKeys.setEventTypeFilter(nameSet);
                preferenceStore.putStringSet("key_event_type_filter", nameSet);
            }
        } catch (JSONException e) {
            LogHelper.e("Analytics", Log.getStackTraceString(e));
        }
    }

    /**
     * Each value is sent as the event type. It is also the key used by setReportRatio and matched
     * against the server's type filter.
     */
    public enum Type {
        LOCKSCREEN("lockscreen"),
        LANDING("landing"),
        FEED("feed"),
        FEED_FOLLOW("feed_follow"),
        FEED_CHANNEL_PAGE("feed_channel_page"),
        FEED_CATEGORY_PAGE("feed_category_page"),
        FEED_TAB("feed_tab"),
        FEED_BACK("feed_back"),
        SCREEN("screen"),
        ACTIVITY_LOCKER("locker"),
        ACTIVITY_LAUNCHER("launcher"),
        ACTIVITY_OTHERS("others"),
        DCP_SESSION("dcp"),
        TUTORIAL("tutorial"),
        EARLY_RETURN("early_return"),
        CARDVIEW("cardview"),
        DEBUG("debug"),
        BATTERY_OPTOUT("battery_optout"),
        SECURITY("security"),
        STU("stu"),
        STU_OPT_OUT("stu_opt_out"),
        OVERLAY_PERMISSION_GUIDE("overlay_permission_guide");

        final String value;

        Type(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }
}
