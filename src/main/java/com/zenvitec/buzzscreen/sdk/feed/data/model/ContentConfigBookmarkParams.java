/*
 * Holds parameters for "/content/config", with type fixed at construction to
 * FeedConfigType.CAMPAIGN's value. The required config stays null until setBookmarkIds builds it.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import android.text.TextUtils;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedConfigType;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Params(path = "/content/config")
public class ContentConfigBookmarkParams {
    @Required
    @Key(value = "device_id")
    private String deviceId;

    @Required
    @Key(value = "type")
    private String type;

    @Required
    @Key(value = "config")
    private String config;

    /**
     * This map has no key label; it persists across calls and is serialised whole into config.
     */
    private Map<String, String> configMap = new HashMap<>();

    public ContentConfigBookmarkParams() {
        type = FeedConfigType.CAMPAIGN.getValue();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBookmarkIds(List<String> bookmarkIds) {
        // For example, ["a","b"] stores "a,b" under "bookmark" and config becomes
        // {"bookmark":"a,b"}; a later call replaces that entry and rebuilds config.
        configMap.put("bookmark", TextUtils.join(",", bookmarkIds));
        config = new Gson().toJson(configMap);
    }
}
