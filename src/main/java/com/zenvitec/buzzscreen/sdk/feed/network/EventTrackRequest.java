/*
 * Volley JSON request that posts an event body to the events endpoint of one app. It adds the
 * event API key as a header on each send. The target URL is the resolved base URL with the app id
 * from EventKeys appended, and both values are read from the same EventKeys instance.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzscreen.sdk.EventKeys;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventTrackRequest extends JsonObjectRequest {
    private static final String logTag = EventTrackRequest.class.getSimpleName();

    private static String getBaseUrl() {
        // The base URL is passed through HttpRequest.resolveUrl rather than used as written.
        return HttpRequest.resolveUrl("https://insight.adplatform.example/events/");
    }

    private final EventKeys eventKeys;

    public static final String KEY_EVENTS = "events";

    public EventTrackRequest(EventKeys eventKeys, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The app id is appended directly, so the base URL must end with a slash for the path to
        // form.
        super(Method.POST, getBaseUrl() + eventKeys.getEventAppId(), jsonRequest, listener, errorListener);
        this.eventKeys = eventKeys;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built because Volley's default headers map is empty and unmodifiable, and
        // put would throw on it.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        headers.put("x-api-key", eventKeys.getEventApiKey());
        return headers;
    }
}
