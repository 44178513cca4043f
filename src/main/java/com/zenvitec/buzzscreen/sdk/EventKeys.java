/*
 * Holds event-tracking settings whose fields map to event_* JSON names through Gson's
 * SerializedName. The API key, app id and guid are fixed at construction, while the period and
 * type filter can be replaced. isInitialized reports whether the required values are present.
 */
package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class EventKeys {
    @SerializedName("event_api_key")
    private final String apiKey;
    @SerializedName("event_app_id")
    private final String appId;
    @SerializedName("event_guid")
    private final String guid;
    @SerializedName("event_period")
    private int period;
    @SerializedName("event_type_filter")
    private Set<String> typeFilter;

    public EventKeys(String apiKey, String appId, String guid, int period, Set<String> typeFilter) {
        this.apiKey = apiKey;
        this.appId = appId;
        this.guid = guid;
        this.period = period;
        this.typeFilter = typeFilter;
    }

    public String getEventApiKey() {
        return apiKey;
    }

    public String getEventAppId() {
        return appId;
    }

    public String getEventGuid() {
        return guid;
    }

    public int getEventPeriod() {
        return period;
    }

    public void setEventPeriod(int period) {
        this.period = period;
    }

    public Set<String> getEventTypeFilter() {
        return typeFilter;
    }

    public void setEventTypeFilter(Set<String> typeFilterSet) {
        typeFilter = typeFilterSet;
    }

    /**
     * Requires a non-empty key, app id and guid and a period of zero or more, so a period of -1
     * makes this false. The type filter is not checked, so a null filter still counts as
     * initialized.
     */
    public boolean isInitialized() {
        return !StringUtils.isEmpty(apiKey) &&
                !StringUtils.isEmpty(appId) &&
                !StringUtils.isEmpty(guid) &&
                period >= 0;
    }
}
