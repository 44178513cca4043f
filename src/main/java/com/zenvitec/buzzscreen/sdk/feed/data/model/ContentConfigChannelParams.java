/*
 * Holds parameters for "/content/config", with type fixed to FeedConfigType.CHANNEL's value.
 * setChannelConfig fills the required config with follow and unfollow lists, and config stays null
 * until it is called.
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
public class ContentConfigChannelParams {

    @Required
    @Key(value = "device_id")
    private String deviceId;

    @Required
    @Key(value = "type")
    private String type;

    @Required
    @Key(value = "config")
    private String config;

    private Map<String, String> configMap = new HashMap<>();

    public ContentConfigChannelParams() {
        type = FeedConfigType.CHANNEL.getValue();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelConfig(List<String> want, List<String> unWant) {
        // For example, want ["1","2"] and unWant ["3"] give {"follow":"1,2","unfollow":"3"}, with
        // key order following HashMap iteration. An empty list stores "", and a repeat call
        // overwrites both entries.
        configMap.put("follow", TextUtils.join(",", want));
        configMap.put("unfollow", TextUtils.join(",", unWant));
        config = new Gson().toJson(configMap);
    }
}
